<%@ taglib uri="/WEB-INF/ts-table.tld" prefix="ts-table" %>
<%@ include file="rates.jspf" %>
<html><body>
<h1>Rates, print view</h1>
<ts-table:print id="row" name="currencies" property="list" scope="session">
  <ts-table:printcolumn header="currency.code" property="code"/>
  <ts-table:printcolumn header="currency.description" property="description"/>
</ts-table:print>
</body></html>
