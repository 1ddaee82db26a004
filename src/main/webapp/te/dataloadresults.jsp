<%@ page import="java.util.Iterator,com.pellerel.jsp.I18NUtils,com.pellerel.jsp.tags.html.*" %>
<% DataLoadResults results = (DataLoadResults) session.getAttribute("dataLoadResults"); %>
<html><body>
<h1>Import results</h1>
<% if (results != null) { %>
<p>Loaded: <span id="loaded"><%= results.getLoadCount() %></span>,
   rejected: <span id="rejected"><%= results.getRejectCount() %></span></p>
<table id="rejects">
<% for (Iterator r = results.getErrorRecords(); r.hasNext();) { DataLoadErrorRecord record = (DataLoadErrorRecord) r.next(); %>
  <tr><td class="record"><%= record.getRedoRecord() %></td><td>
  <% for (Iterator e = record.getErrors(); e.hasNext();) { DataLoadError error = (DataLoadError) e.next(); %>
    <span class="error"><%= I18NUtils.message(pageContext, error.getErrorMessageKey(), error.getErrorMessageArgs()) %></span>
  <% } %>
  </td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/download?tempFileName=redoFile&amp;fileName=rejected.csv">The rejected lines</a></p>
<% } %>
<p><a href="currency.jsp">Back</a></p>
</body></html>
