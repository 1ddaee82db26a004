<html><body><p id="denied">This page is for branch managers.</p></body></html>
