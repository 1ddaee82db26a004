<%@ taglib uri="/WEB-INF/ts-table.tld" prefix="ts-table" %>
<%@ include file="rates.jspf" %>
<html><body>
<h1>Rates</h1>

<ts-table:scrollSortTable id="rates" name="currencies" property="list" scope="session" rowsPerPage="5"
    page="table" comparatorClass="com.pellerel.example.CurrencyComparator">
  <ts-table:tableHeaderLayout sortAssendingImage="up.gif" sortDesendingImage="down.gif"
      sortedAssendingImage="up-on.gif" sortedDesendingImage="down-on.gif">
    <ts-table:tableHeaderColumn key="currency.code" sortProperty="code"/>
    <ts-table:tableHeaderColumn key="currency.description" sortField="2"/>
  </ts-table:tableHeaderLayout>
  <ts-table:tableHeaderDisplay/>
  <ts-table:tableIterate id="row" type="com.pellerel.example.Currency">
    <tr><td class="code"><%= row.getCode() %></td><td><%= row.getDescription() %></td></tr>
  </ts-table:tableIterate>
  <tr><td colspan="2">
    <ts-table:tableNavigation buttonType="first" activeImage="first.gif" inactiveImage="first-off.gif" onMouseOverKey="tableNavigation.page">[first]</ts-table:tableNavigation>
    <ts-table:tableNavigation buttonType="prev" activeImage="prev.gif" inactiveImage="prev-off.gif" onMouseOverKey="tableNavigation.page">[prev]</ts-table:tableNavigation>
    <ts-table:tableNavigation buttonType="next" activeImage="next.gif" inactiveImage="next-off.gif" onMouseOverKey="tableNavigation.page">[next]</ts-table:tableNavigation>
    <ts-table:tableNavigation buttonType="last" activeImage="last.gif" inactiveImage="last-off.gif" onMouseOverKey="tableNavigation.page">[last]</ts-table:tableNavigation>
    <ts-table:tableNavigation buttonType="infinity" activeImage="all.gif" inactiveImage="all-off.gif" onMouseOverKey="tableNavigation.page">[all]</ts-table:tableNavigation>
  </td></tr>
</ts-table:scrollSortTable>

</body></html>
