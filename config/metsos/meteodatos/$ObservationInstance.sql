SELECT ob.id AS id, ob.observationId AS observationId, ob.process AS process, ob.foi AS foi, ob.property AS property,
	FORMATDATETIME(ob.phenomenonTime, 'yyyy-MM-dd HH:mm:ss.SSS') AS phenomenonTime,
	FORMATDATETIME(ob.resultTime, 'yyyy-MM-dd HH:mm:ss.SSS') AS resultTime,
	ob.measurementValue AS om_measurement_value, ob.uom AS om_measurement_uom,
	ob.countValue AS om_countObservation_value, ob.uom AS om_countObservation_uom,
	ob.truthValue AS om_truthObservation_value, ob.uom AS om_truthObservation_uom,
	ob.textValue AS om_textObservation_value, ob.uom AS om_textObservation_uom,
	ob.qualityTestSpecification AS qualityTestSpecification, ob.qualityTestPassed AS qualityTestPassed,
	ob.qualityTestExplanation AS qualityTestExplanation
FROM dbo.Observacion ob
