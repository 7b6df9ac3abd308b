SELECT po.process AS process, po.foi AS foi, po.observationType AS observationType
FROM dbo.ProcesoObservacion po
