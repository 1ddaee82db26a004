<%@ taglib uri="/WEB-INF/ts-util.tld" prefix="ts-util" %>
<html><body>
<ts-util:keyringCheck key="REPORTS"><p id="reports">Reports</p></ts-util:keyringCheck>
<ts-util:keyringCheck key="BRANCH_X"><p id="branch">Branch X accounts</p></ts-util:keyringCheck>
<p>End.</p>
</body></html>
