<html><body>
<h1>com.pellerel examples</h1>
<ul>
  <li><a href="examples/table.jsp">Paging, sortable table</a> and <a href="examples/simpletable.jsp">the simple header</a></li>
  <li><a href="examples/print.jsp">Print view</a> and <a href="examples/export.jsp">CSV export</a></li>
  <li><a href="examples/loops.jsp">Loops and page helpers</a></li>
  <li><a href="te/currency.jsp">Currency maintenance and CSV import</a></li>
  <li><a href="examples/form.jsp">Validation, lookups, URL parameters</a></li>
  <li><a href="examples/login.jsp?user=ann">Log in as ann</a> or <a href="examples/login.jsp?user=bob">bob</a>, then
      <a href="examples/keyring.jsp">keyring checks</a> and <a href="examples/manager.jsp">the managers' page</a></li>
  <li><a href="examples/online.jsp">Who is online</a></li>
  <li>Files: <a href="file?path=/tmp/pellerel/files/hello.txt">download</a>,
      <a href="excel?url=examples/rates.csv">a CSV page as a workbook</a></li>
</ul>
</body></html>
