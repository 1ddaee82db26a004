<%@ taglib uri="/WEB-INF/ts-table.tld" prefix="ts-table" %>
<%@ include file="rates.jspf" %>
<ts-table:csv id="row" name="currencies" property="list" scope="session" fileName="rates.csv">
  <ts-table:csvcolumn header="currency.code" property="code"/>
  <ts-table:csvcolumn header="currency.description" property="description"/>
</ts-table:csv>
