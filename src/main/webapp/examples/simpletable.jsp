<%@ taglib uri="/WEB-INF/ts-table.tld" prefix="ts-table" %>
<%@ include file="rates.jspf" %>
<html><body>
<h1>Rates, simple header</h1>
<ts-table:scrollSortTable id="simple" name="currencies" property="list" scope="session" rowsPerPage="20"
    page="simpletable" comparatorClass="com.pellerel.example.CurrencyComparator">
  <ts-table:tableHeader collectionOwner="currencies" collectionProperty="list"
      comparatorClass="com.pellerel.example.CurrencyComparator"
      sortAssendingImage="up.gif" sortDesendingImage="down.gif"
      sortedAssendingImage="up-on.gif" sortedDesendingImage="down-on.gif">
    <ts-table:headerColumn sortField="1">Code</ts-table:headerColumn>
    <ts-table:headerColumn sortField="2">Description</ts-table:headerColumn>
  </ts-table:tableHeader>
  <ts-table:tableIterate id="row" type="com.pellerel.example.Currency">
    <tr><td class="code"><%= row.getCode() %></td><td><%= row.getDescription() %></td></tr>
  </ts-table:tableIterate>
</ts-table:scrollSortTable>
</body></html>
