<%@ taglib uri="/WEB-INF/ts-util.tld" prefix="ts-util" %>
<ts-util:keyringRedirect key="BRANCH_X" url="/examples/denied.jsp"/>
<html><body><p id="managers">Managers only</p></body></html>
