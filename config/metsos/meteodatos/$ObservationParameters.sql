SELECT pa.name AS name, pa.valor AS "value", pa.uom AS uom
FROM dbo.ParametroObservacion pa
WHERE pa.observation = 'observationID'
