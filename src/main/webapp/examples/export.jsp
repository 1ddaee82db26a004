<%-- CSV export: csv.jsp stages the file in the session, the CSV servlet sends it --%>
<jsp:include page="csv.jsp"/>
<jsp:forward page="/csvproducer"/>
