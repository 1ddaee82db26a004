<%@ taglib uri="/WEB-INF/ts-logic.tld" prefix="ts-logic" %>
<%@ taglib uri="/WEB-INF/ts-util.tld" prefix="ts-util" %>
<%@ include file="rates.jspf" %>
<html><body>
<p id="for"><ts-logic:forLoop indexId="i" start="0" end="3">[<%= i %>]</ts-logic:forLoop></p>
<p id="exists"><ts-util:exists id="currencies" scope="session">the rates are in the session</ts-util:exists><ts-util:exists id="nothing">never shown</ts-util:exists></p>
<p id="iterate"><ts-util:iterate id="rate" name="currencies" property="list" scope="session" length="3" type="com.pellerel.example.Currency">(<%= rate.getCode() %>)</ts-util:iterate></p>
<p id="array"><ts-util:iterate id="code" array="<%= new String[] {\"x\", \"y\"} %>" type="java.lang.String">|<%= code %>|</ts-util:iterate></p>
<p id="collection"><ts-util:iterateCollection name="item" collection="<%= java.util.Arrays.asList(new String[] {\"a\", \"b\"}) %>">{<%= pageContext.getAttribute("item") %><%= pageContext.getAttribute("itemindex") %>}</ts-util:iterateCollection></p>
<p id="session"><ts-util:sessionString id="color" value="blue"/>color=<%= color %></p>
</body></html>
