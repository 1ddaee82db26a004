<%@ page import="com.pellerel.security.KeyRing,com.pellerel.example.ExampleKey" %>
<%@ include file="online.jspf" %>
<%-- The example's login step: the user's keys go in the session as "keyring".
     ann is a branch manager (group BRANCH_X) who may see reports; bob is a teller who may not. --%>
<%
  String user = request.getParameter("user");
  KeyRing keyring = new KeyRing();
  keyring.add(new ExampleKey(String.valueOf(user), new String[] {"ann".equals(user) ? "BRANCH_X" : "BRANCH_Y"}, true));
  keyring.add(new ExampleKey("REPORTS", null, "ann".equals(user)));
  session.setAttribute("keyring", keyring);
  session.setAttribute("user", user);
%>
<html><body><p id="user">Logged in as <%= user %></p>
<p><a href="keyring.jsp">What may I see?</a> <a href="manager.jsp">Managers' page</a> <a href="online.jsp">Who is online</a></p>
</body></html>
