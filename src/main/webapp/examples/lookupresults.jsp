<%@ page import="java.util.Iterator,com.pellerel.example.Currency" %>
<%-- The lookup window: choosing a row hands its id or code back to the form that opened it --%>
<jsp:useBean id="currencyLookup" class="com.pellerel.example.CurrencyLookupForm" scope="request"/>
<html><body>
<table id="lookup">
<% for (Iterator i = currencyLookup.getCurrencyList().iterator(); i.hasNext();) { Currency c = (Currency) i.next(); %>
  <tr><td class="code"><a href="javascript:choose('<%= c.getId() %>', '<%= c.getCode() %>')"><%= c.getCode() %></a></td>
      <td><%= c.getDescription() %></td></tr>
<% } %>
</table>
<script language="JavaScript">
function choose(id, code) {
<% if (request.getParameter("idTarget") != null) { %>
  window.opener.returnCode<%= request.getParameter("idTarget") %>(id);
<% } else if (request.getParameter("codeTarget") != null) { %>
  window.opener.document.<%= request.getParameter("codeTarget") %>.value = code;
<% } %>
  window.close();
}
</script>
</body></html>
