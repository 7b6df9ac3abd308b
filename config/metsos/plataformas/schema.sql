-- Base de datos plataformas del stand-in (H2 en modo MSSQLServer): intervalos
CREATE USER IF NOT EXISTS metsos PASSWORD 'metsos' ADMIN;
CREATE SCHEMA IF NOT EXISTS dbo;

CREATE TABLE dbo.TipoIntervalo (
	idIntervalo INT PRIMARY KEY,
	Descripcion CHAR(50) NOT NULL
);

INSERT INTO dbo.TipoIntervalo VALUES (1, 'Minutal'), (2, 'Horario'), (3, 'Diario');
