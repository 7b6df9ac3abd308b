-- Base de datos meteodatos del stand-in (H2 en modo MSSQLServer): tablas y filas de ejemplo
CREATE USER IF NOT EXISTS metsos PASSWORD 'metsos' ADMIN;
CREATE SCHEMA IF NOT EXISTS dbo;

-- Tipo de observacion de cada proceso y elemento observado
CREATE TABLE dbo.ProcesoObservacion (
	process VARCHAR(100) NOT NULL,
	foi VARCHAR(100) NOT NULL,
	observationType VARCHAR(200) NOT NULL,
	PRIMARY KEY (process, foi)
);

-- Observaciones: el valor va en la columna de su tipo
CREATE TABLE dbo.Observacion (
	id VARCHAR(50) PRIMARY KEY,
	observationId BIGINT NOT NULL,
	process VARCHAR(100) NOT NULL,
	foi VARCHAR(100) NOT NULL,
	property VARCHAR(100) NOT NULL,
	phenomenonTime DATETIME NOT NULL,
	resultTime DATETIME NOT NULL,
	measurementValue FLOAT,
	countValue INT,
	truthValue BIT,
	textValue VARCHAR(200),
	uom VARCHAR(20),
	qualityTestSpecification VARCHAR(200),
	qualityTestPassed BIT,
	qualityTestExplanation VARCHAR(200)
);

CREATE TABLE dbo.ParametroObservacion (
	observation VARCHAR(50) NOT NULL,
	name VARCHAR(100) NOT NULL,
	valor VARCHAR(100),
	uom VARCHAR(20)
);

INSERT INTO dbo.ProcesoObservacion VALUES
	('estacion1-temperatura', 'estacion1', 'http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_Measurement'),
	('estacion1-rayos', 'estacion1', 'http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_CountObservation'),
	('estacion1-lluvia', 'estacion1', 'http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_TruthObservation'),
	('estacion1-cielo', 'estacion1', 'http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_TextObservation');

INSERT INTO dbo.Observacion (id, observationId, process, foi, property, phenomenonTime, resultTime,
		measurementValue, countValue, truthValue, textValue, uom,
		qualityTestSpecification, qualityTestPassed, qualityTestExplanation) VALUES
	('M202401011000', 1, 'estacion1-temperatura', 'estacion1', 'temperatura', '2024-01-01 10:00:00', '2024-01-01 10:05:00',
		12.5, NULL, NULL, NULL, 'Cel', 'Rango fisico', 1, 'Valor dentro del rango'),
	('C202401011000', 2, 'estacion1-rayos', 'estacion1', 'rayos', '2024-01-01 10:00:00', '2024-01-01 10:05:00',
		NULL, 3, NULL, NULL, 'count', 'Rango fisico', 1, 'Valor dentro del rango'),
	('T202401011000', 3, 'estacion1-lluvia', 'estacion1', 'lluvia', '2024-01-01 10:00:00', '2024-01-01 10:05:00',
		NULL, NULL, 1, NULL, NULL, 'Coherencia', 0, 'Sin contraste'),
	('X202401011000', 4, 'estacion1-cielo', 'estacion1', 'estadoCielo', '2024-01-01 10:00:00', '2024-01-01 10:05:00',
		NULL, NULL, NULL, 'despejado', NULL, 'Observador', 1, 'Validado');

INSERT INTO dbo.ParametroObservacion VALUES
	('M202401011000', 'altura', '2', 'm'),
	('M202401011000', 'sensor', 'PT100', NULL);

-- Usuarios, roles, sales y claves de API de la aplicacion web
CREATE TABLE dbo.SOS_Rol (
	id INT IDENTITY PRIMARY KEY,
	name VARCHAR(50) NOT NULL
);

CREATE TABLE dbo.SOS_Usuario (
	id INT IDENTITY PRIMARY KEY,
	username VARCHAR(100) NOT NULL UNIQUE,
	password VARCHAR(64) NOT NULL,
	name VARCHAR(100),
	surname VARCHAR(100),
	organization VARCHAR(100),
	rol INT NOT NULL REFERENCES dbo.SOS_Rol(id),
	signUpDate DATETIME NOT NULL,
	enabled BIT NOT NULL,
	isLDAP BIT NOT NULL
);

CREATE TABLE dbo.SOS_Salt (
	id INT IDENTITY PRIMARY KEY,
	salt VARCHAR(20) NOT NULL,
	usuario INT NOT NULL REFERENCES dbo.SOS_Usuario(id)
);

CREATE TABLE dbo.SOS_ApiKey (
	id INT IDENTITY PRIMARY KEY,
	value VARCHAR(500) NOT NULL,
	usuario INT NOT NULL REFERENCES dbo.SOS_Usuario(id)
);

-- Restricciones sobre los intervalos
CREATE TABLE dbo.SOS_RestriccionTipo (
	id INT IDENTITY PRIMARY KEY,
	nome VARCHAR(100) NOT NULL,
	orden INT NOT NULL
);

CREATE TABLE dbo.SOS_Restriccion (
	id INT IDENTITY PRIMARY KEY,
	intervalo VARCHAR(100) NOT NULL,
	bbdd VARCHAR(50) NOT NULL,
	error VARCHAR(200),
	tolerancia INT,
	tipo INT REFERENCES dbo.SOS_RestriccionTipo(id)
);

CREATE TABLE dbo.TipoIntervalo (
	idTipoIntervalo INT PRIMARY KEY,
	TipoIntervalo VARCHAR(50) NOT NULL,
	DescripcionGl VARCHAR(200),
	DescripcionEs VARCHAR(200)
);

CREATE TABLE dbo.ListaMedidasFunciones (
	idFuncion INT PRIMARY KEY,
	Funcion VARCHAR(50) NOT NULL,
	DescripcionGl VARCHAR(200),
	DescripcionEs VARCHAR(200)
);

INSERT INTO dbo.SOS_Rol (name) VALUES ('USER'), ('ADMIN');

-- Usuario anonimo (id 1): su clave de API es el JWT de {"user":1}
INSERT INTO dbo.SOS_Usuario (username, password, name, surname, organization, rol, signUpDate, enabled, isLDAP)
	VALUES ('anonymous', 'aff9391d2e9b58fa2aeff7f26e79bda4b9b46f094fe11c24e0d9df6328609c5e', 'Anonimo', '', '', 1,
		'2024-01-01 00:00:00', 1, 0);
INSERT INTO dbo.SOS_Salt (salt, usuario) VALUES ('ANONSALT01', 1);
INSERT INTO dbo.SOS_ApiKey (value, usuario)
	VALUES ('eyJhbGciOiJIUzI1NiJ9.eyJ1c2VyIjoxfQ.TN3rj3TlnMiDPt_SvAD9W0kd20myy-IpSHy8FO9aXNo', 1);

INSERT INTO dbo.SOS_RestriccionTipo (nome, orden) VALUES ('Salto', 2), ('Rango', 1), ('Persistencia', 3);

INSERT INTO dbo.SOS_Restriccion (intervalo, bbdd, error, tolerancia, tipo)
	VALUES ('Horario', 'bbdd.meteodatos', 'Valor fuera de rango', 5, 2);

INSERT INTO dbo.TipoIntervalo VALUES
	(1, '10M', 'Diezminutal', 'Diezminutal'),
	(2, 'Horario', 'Horario', 'Horario'),
	(3, 'Diario', 'Diario', 'Diario');

INSERT INTO dbo.ListaMedidasFunciones VALUES
	(1, 'AVG', 'Media', 'Media'),
	(2, 'MAX', 'Maximo', 'Maximo'),
	(3, 'MIN', 'Minimo', 'Minimo'),
	(4, 'SUM', 'Suma', 'Suma');
