<%@ page import="java.util.Iterator,com.pellerel.example.Currency,com.pellerel.jsp.tags.html.FormValidationStatus" %>
<%@ taglib uri="/WEB-INF/ts-html.tld" prefix="ts-html" %>
<%@ taglib uri="/WEB-INF/ts-util.tld" prefix="ts-util" %>
<jsp:useBean id="currencyForm" class="com.pellerel.example.CurrencyForm" scope="session"/>
<html><body>
<h1>Currencies</h1>
<ul id="status">
<% for (Iterator i = currencyForm.getFormStatusMessages().iterator(); i.hasNext();) { %>
  <li><%= ((FormValidationStatus) i.next()).getHtmlMessage(pageContext) %></li>
<% } currencyForm.clearFormStatusMessages(); %>
</ul>
<ts-html:form action="/te/currency" name="currencyForm" type="com.pellerel.example.CurrencyForm">
  <input type="hidden" name="PAGE" value="/te/currency.jsp">
  <ts-html:formValidate errorProperty="codeOK"><ts-html:formErrorImg src="../images/error.gif"/></ts-html:formValidate>
  <ts-util:message key="currency.code" secondKey="label.mask"/> <ts-html:text property="code" size="10"/>
  <ts-util:message key="currency.description" secondKey="label.mask"/> <ts-html:text property="description" size="40"/>
  <input type="submit" name="save" value="Save">
  <input type="submit" name="new" value="New">
  <input type="submit" name="query" value="Query">
</ts-html:form>
<table id="list">
<% for (Iterator i = currencyForm.getCurrencyList().iterator(); i.hasNext();) { Currency c = (Currency) i.next(); %>
  <tr><td class="code"><%= c.getCode() %></td><td><%= c.getDescription() %></td>
      <td><a href="currency.do?selectId=<%= c.getId() %>&amp;delete=true&amp;PAGE=/te/currency.jsp">delete</a></td></tr>
<% } %>
</table>
<h2>Import a CSV file (a header line, then CODE,DESCRIPTION lines)</h2>
<ts-html:form action="/te/currencyUpload" name="currencyUpload" type="com.pellerel.example.CurrencyForm"
    enctype="multipart/form-data">
  <input type="file" name="uploadFile">
  <input type="submit" name="upload" value="Import">
</ts-html:form>
</body></html>
