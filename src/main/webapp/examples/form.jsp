<%@ taglib uri="/WEB-INF/ts-html.tld" prefix="ts-html" %>
<%@ taglib uri="/WEB-INF/ts-util.tld" prefix="ts-util" %>
<%-- Parameters carried by the form: the tags build the query string q from the map qMap in page
     scope, and a second tag with the same id adds to the first one's map --%>
<% java.util.HashMap params = new java.util.HashMap(); params.put("currency", "USD"); pageContext.setAttribute("qMap", params); %>
<ts-util:urlParameterSet id="q"/>
<ts-util:urlParameterSet id="q"><% qMap.put("from", "rates"); %></ts-util:urlParameterSet>
<html><body>
<h1>Validation, lookups and URL parameters</h1>
<p id="query"><%= q %></p>
<ts-html:form action="/examples/validate" name="exampleForm" type="com.pellerel.example.ExampleForm" urlParameterSet="q">
  <ts-html:formValidate errorProperty="nameOK"><ts-html:formErrorImg src="../images/error.gif"/></ts-html:formValidate>
  Name <ts-html:text property="name" onblurKey="example.name.hint"/>
  <ts-html:formValidate errorProperty="emailOK"><ts-html:formErrorImg src="../images/error.gif"/></ts-html:formValidate>
  Mail <ts-html:text property="email"/>
  <select name="currencyId"><option value="0"> </option></select>
  <ts-util:lookupLinkId target="currencyId" url="lookup.do" windowName="byId" width="400" height="300"
      onMouseOverKey="currency.lookup.tip">[choose]</ts-util:lookupLinkId>
  <input type="text" name="currencyCode">
  <ts-util:lookupLinkCode target="currencyCode" url="lookup.do" windowName="byCode" width="400" height="300">[find]</ts-util:lookupLinkCode>
  <ts-util:lookupLink url="lookup.do" windowName="all" width="400" height="300">[all currencies]</ts-util:lookupLink>
  <ts-html:clear value="Clear"/>
  <input type="submit" value="Send">
</ts-html:form>
<ts-util:newWindow url="table.jsp" key="rates">[rates in a new window]</ts-util:newWindow>
</body></html>
