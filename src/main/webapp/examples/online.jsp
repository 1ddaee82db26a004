<%@ page import="com.pellerel.web.SessionObject,com.pellerel.web.SessionObjectManager" %>
<%@ include file="online.jspf" %>
<jsp:useBean id="sessionObjectManager" class="com.pellerel.web.SessionObjectManager" scope="application"/>
<%
  if (request.getParameter("remove") != null) {
    sessionObjectManager.setRemovedObject(request.getParameter("remove"));
  }
  SessionObject[] online = sessionObjectManager.getSessionObjects();
%>
<html><body>
<h1>Online: <span id="count"><%= online.length %></span></h1>
<table>
<% for (int i = 0; i < online.length; i++) { %>
  <tr><td class="session"><%= online[i].getSessionId() %></td>
      <td><%= online[i].getSession().getAttribute("user") %></td>
      <td>idle <%= online[i].getIdleTime() %> s</td>
      <td><a href="online.jsp?remove=<%= online[i].getSessionId() %>">remove</a></td></tr>
<% } %>
</table>
</body></html>
