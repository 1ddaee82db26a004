<jsp:useBean id="exampleForm" class="com.pellerel.example.ExampleForm" scope="session"/>
<html><body><h1>Thank you</h1><p id="valid"><%= exampleForm.getName() %> &lt;<%= exampleForm.getEmail() %>&gt;</p></body></html>
