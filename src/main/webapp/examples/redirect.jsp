<%-- WebUrlHelper set up as its javadoc shows: sends the browser on to the url set on it --%>
<jsp:useBean id="webUrlHelper" class="com.pellerel.web.WebUrlHelper" scope="request">
  <jsp:setProperty property="url" name="webUrlHelper" value="valid.jsp" />
  <jsp:setProperty property="response" name="webUrlHelper" value="<%=response%>" />
</jsp:useBean>
<% webUrlHelper.sendRedirect(); %>
