<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>metsos</title></head>
<body>
<h1>metsos</h1>
<p>Servicio de observaciones meteorológicas (SOS).</p>
</body>
</html>
