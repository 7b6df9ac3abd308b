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
