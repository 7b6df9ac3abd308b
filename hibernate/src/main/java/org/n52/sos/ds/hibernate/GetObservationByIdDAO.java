/*
 * Answers a SOS GetObservationById request with plain SQL over JDBC. getObservationById creates
 * the SqlFilterGenerator held in sfg. getObservationByIdCOGRADE then turns the requested
 * identifiers into a WHERE fragment, getObservationTypes groups the matching ids by observation
 * type, and getObservationsForType builds one OmObservation per matching row of each group. SQL
 * templates are read from files under Utils.path and filled by string replacement, and each query
 * method opens its own Conexion from getPropertiesValues and closes it in a finally block.
 * Failures travel as IOException until the entry point turns them into a
 * NoApplicableCodeException.
 */
package org.n52.sos.ds.hibernate;

import com.google.common.collect.Sets;

import es.zentetec.amtega.transversal.configuration.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.n52.sos.ds.AbstractGetObservationByIdDAO;
import org.n52.sos.ds.hibernate.dao.DaoFactory;
import org.n52.sos.ds.hibernate.entities.AbstractObservation;
import org.n52.sos.ds.hibernate.util.HibernateHelper;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.iso.gmd.GmdCitation;
import org.n52.sos.iso.gmd.GmdCitationDate;
import org.n52.sos.iso.gmd.GmdConformanceResult;
import org.n52.sos.iso.gmd.GmdDateType;
import org.n52.sos.iso.gmd.GmdSpecification;
import org.n52.sos.ogc.gml.CodeWithAuthority;
import org.n52.sos.ogc.gml.ReferenceType;
import org.n52.sos.ogc.gml.time.TimeInstant;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.OmObservableProperty;
import org.n52.sos.ogc.om.OmObservation;
import org.n52.sos.ogc.om.OmObservationConstellation;
import org.n52.sos.ogc.om.SingleObservationValue;
import org.n52.sos.ogc.om.features.samplingFeatures.SamplingFeature;
import org.n52.sos.ogc.om.quality.OmResultQuality;
import org.n52.sos.ogc.om.values.BooleanValue;
import org.n52.sos.ogc.om.values.CategoryValue;
import org.n52.sos.ogc.om.values.CountValue;
import org.n52.sos.ogc.om.values.QuantityValue;
import org.n52.sos.ogc.om.values.Value;
import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.ogc.sensorML.v20.AbstractProcessV20;
import org.n52.sos.ogc.sos.SosProcedureDescription;
import org.n52.sos.request.GetObservationByIdRequest;
import org.n52.sos.response.GetObservationByIdResponse;
import org.slf4j.LoggerFactory;

public class GetObservationByIdDAO extends AbstractGetObservationByIdDAO {
	private static final Logger LOGGERAMTEGA = LogManager.getLogger(MethodHandles.lookup().lookupClass());
	/**
	 * Null until getObservationById assigns it; the query helpers call methods on it, so they must
	 * run only after that assignment.
	 */
	private SqlFilterGenerator sfg = null;

	/**
	 * slf4j logger for this class
	 */
	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(GetObservationByIdDAO.class);

	private HibernateSessionHolder sessionHolder = new HibernateSessionHolder();

	public GetObservationByIdDAO() {
		super("SOS");
	}

	@Override
	public String getDatasourceDaoIdentifier() {
		return "hibernate.orm";
	}

	@Override
	public GetObservationByIdResponse getObservationById(GetObservationByIdRequest request) throws OwsExceptionReport {
		LOGGERAMTEGA.info("===================================================================================");
		LOGGERAMTEGA.info("package  ----> org.n52.sos.ds.hibernate");
		LOGGERAMTEGA.info("class    ----> GetObservationByIdDAO");
		LOGGERAMTEGA.info("function ----> getObservationById");
		LOGGERAMTEGA.info("===================================================================================");
		GetObservationByIdResponse response = new GetObservationByIdResponse();

		try {
			// Must come before the query call, because getObservationByIdCOGRADE and
			// getObservationTypes read sfg for filters and property values.
			sfg = new SqlFilterGenerator();

			List<OmObservation> featureCollection = getObservationByIdCOGRADE(request);
			response.setService(request.getService());
			response.setVersion(request.getVersion());
			response.setObservationCollection(featureCollection);
			return response;
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(GetObservationByIdDAO.class.getName()).log(Level.SEVERE, null, ex);
			throw new NoApplicableCodeException().causedBy(ex)
					.withMessage("Error while querying observations by identifier: %s", ex.getMessage());
		}
	}

	/**
	 * Query observations for requested identifiers
	 *
	 * @param request
	 *            the sos request
	 * @param session
	 *            Hibernate session
	 * @throws OwsExceptionReport
	 *             * if an error occurs.
	 */

	private List<AbstractObservation> queryObservation(GetObservationByIdRequest request, Session session)
			throws OwsExceptionReport {
		// Picks the observation entity class for the requested result model, then restricts
		// identifier to the requested list; the generated SQL is logged at debug level.
		final Criteria c = DaoFactory.getInstance().getObservationDAO()
				.getObservationClassCriteriaForResultModel(request.getResultModel(), session);
		c.add(Restrictions.in("identifier", request.getObservationIdentifier()));
		LOGGER.debug("QUERY queryObservation(request): {}", HibernateHelper.getSqlString(c));
		return c.list();
	}

	private List<OmObservation> getObservationByIdCOGRADE(GetObservationByIdRequest request) throws IOException {
		List<OmObservation> observations = new ArrayList();
		
		List<String> identifiers = request.getObservationIdentifier();
		
		// Copies the identifiers into an ArrayList, the type the filter generator is called with.
		ArrayList<String> ar = new ArrayList<String>();
		for (String i : identifiers) {
			ar.add(i);
		}
	
		// One WHERE fragment for all requested ids, reused by both the type query and the per-type
		// value query.
		String ids = sfg.generateSQLFilter_observationId(ar);
		//Generamos array con tipo de observacinos e las correspondientes observaciones
		ArrayList<ArrayList> observationTypes = getObservationTypes(identifiers, ids);
		
		// Each element is a two-item list of type string and id list; the observations of all
		// groups are appended in group order.
		for(ArrayList ot : observationTypes) {
			List<OmObservation> observationsAux = getObservationsForType(ot, ids);
			for (OmObservation o : observationsAux) {
				observations.add(o);
			}
		}
		
		return observations;
	}
	
	/**
	 * Devolve o tipo da observación e o identificador das observacos de ese tipo co os identificadores solicitados na petición
	 * @param identifiers ==> identificadores das observaciones 
	 * @param ids ==> Cláusula WHERE da sql completa con los campos relacionados co o filtro escollido
	 * @throws IOException
	 */
	private ArrayList<ArrayList> getObservationTypes(List<String> identifiers, String ids) throws IOException{
		ArrayList<ArrayList> observationTypes = new ArrayList<ArrayList>();
		
		// Placeholders are filled below: the two sub-selects from files, joinFilters with the join
		// conditions and filters with the id fragment.
		String sqlGBIGetObservationTypes="SELECT o.observationType AS observationType, oi.id AS id\n" +
		"FROM ($ObservationInstance) AS oi,\n" +
		"\t($Observes) AS o\n" +
		"WHERE joinFilters AND filters\n" +
		"GROUP BY o.observationType, id";

		// File names come from property keys here, while getObservationsForType reads a fixed file
		// name for the same sub-select.
		String $ObservationInstance = Utils.readFile(Utils.path + sfg.getValueFromProperties("SQLFILE_ObservationInstance"), Charset.defaultCharset());
		String $Observes = Utils.readFile(Utils.path + sfg.getValueFromProperties("SQLFILE_Observes"), Charset.defaultCharset());
		
		sqlGBIGetObservationTypes = sqlGBIGetObservationTypes.replace("$ObservationInstance", $ObservationInstance);
		sqlGBIGetObservationTypes = sqlGBIGetObservationTypes.replace("$Observes", $Observes);
		
		// Joins Observes and ObservationInstance on both process_id and foi_id, and links the two
		// conditions with the configured linker_and text.
		String joinFilters1 =  sfg.generateSQLConditionJoin("process_id", new ArrayList<String>(){{
			add("Observes"); add("ObservationInstance");
		}});

		String joinFilters2 = sfg.generateSQLConditionJoin("foi_id", new ArrayList<String>(){{
			add("Observes"); add("ObservationInstance");
		}});
		
		ArrayList<String> filterList = new ArrayList<String>();
		filterList.add(joinFilters1);
		filterList.add(joinFilters2);
		String joinFilters =  Utils.linkStringArray(filterList, sfg.getValueFromProperties("linker_and"));

		// joinFilters must be replaced before filters; in the other order the word inside
		// "joinFilters" would be overwritten by the id fragment.
		sqlGBIGetObservationTypes = sqlGBIGetObservationTypes.replace("joinFilters", joinFilters);
		
		sqlGBIGetObservationTypes = sqlGBIGetObservationTypes.replace("filters", ids);
		Conexion conexion = new Conexion();
		try {

			BeanConexion bc = getPropertiesValues();

			conexion.setClassName(bc.getClase());
			conexion.setURL(bc.getUrl());
			conexion.setUsername(bc.getUser());
			conexion.setPassword(bc.getPassword());
			conexion.connect();
			conexion.execute(sqlGBIGetObservationTypes);

			ResultSet rs = conexion.getResult();
			ArrayList list = new ArrayList();
			// An empty ot means no group has been opened yet.
			String ot = "";
			ArrayList<String> otIds = new ArrayList<String>();
			
			// Rows of one type are collected while they come in sequence, and a change of type
			// closes the current group: rows (A,1),(A,2),(B,3) give [[A,[1,2]],[B,[3]]], and a
			// type that comes back later opens a new group.
			while (rs.next()) {
				String otAux = rs.getString("observationType");
				
				if(otAux.equals(ot)) {
					otIds.add(rs.getString("id"));
				}else if(ot.equals("")) {
					ot = otAux;
					otIds.add(rs.getString("id"));
				}else {
					list.add(ot);
					list.add(otIds);
					observationTypes.add(list);
					list = new ArrayList();
					
					ot = otAux;
					otIds = new ArrayList<String>();
					
					otIds.add(rs.getString("id"));
				}
				
				
			}
			// Closes the last open group; with no rows at all the result is one group holding ""
			// and an empty id list.
			list.add(ot);
			list.add(otIds);
			observationTypes.add(list);
			
			return observationTypes;
		} catch (SQLException | IOException ex) {
			java.util.logging.Logger.getLogger(GetObservationByIdDAO.class.getName()).log(Level.SEVERE, null, ex);
			throw new IOException(ex);
		} finally {
			// Runs on success and on error, so the connection is released either way.
			disconnect(conexion);
		}
	}
	
	/**
	 * Obte todas as observación dun tipo que se encontren no array con os identificadores do parámetro
	 * @param observationTypes -- tipo de observación repetido no array co tódolos identificadores da mesma consultado
	 * @param ids -- tódolos identificadores da observaciones (sexa do mesmo ou diferente tipo)
	 * @return -- Devolve un array co todalos identificadores de mesmo tipo que se pasa polo parámetro
	 * @throws IOException 
	 */
	private List<OmObservation> getObservationsForType(ArrayList observationTypes,String ids) throws IOException {
		List<OmObservation> observations = new ArrayList();
		
		// Reads every value column; only the columns that match the group's type are used in the
		// switch below.
		String sqlGetObservationsById = "SELECT DISTINCT oi.id AS id, oi.process AS process, oi.foi AS foi, oi.phenomenonTime AS phenomenonTime, oi.resultTime AS resultTime,\n" +
		"\t\t\t\toi.property AS property,\n" +
		"\t\t\t\toi.om_measurement_value AS om_measurement_value, oi.om_measurement_uom AS om_measurement_uom, \n" +
		"\t\t\t\toi.om_countObservation_value AS om_countObservation_value, oi.om_countObservation_uom AS om_countObservation_uom, \n" +
		"\t\t\t\toi.om_truthObservation_value AS om_truthObservation_value, oi.om_truthObservation_uom AS om_truthObservation_uom,\n" +
		"\t\t\t\toi.om_textObservation_value AS om_textObservation_value, oi.om_textObservation_uom AS om_textObservation_uom,\n" +
		"\t\t\t\toi.qualityTestSpecification AS qualityTestSpecification, oi.qualityTestPassed AS qualityTestPassed, oi.qualityTestExplanation AS qualityTestExplanation\n" +
		"FROM ($ObservationInstance) AS oi\n" +
		"WHERE $observations";


		String $ObservationInstance = Utils.readFile(Utils.path + "$ObservationInstance.sql", Charset.defaultCharset());
		String $ObservationParameters = Utils.readFile(Utils.path + "$ObservationParameters.sql", Charset.defaultCharset());

		// Element 0 of the group is the type string and element 1 is its id list.
		String observationType = (String) observationTypes.get(0);
		
		sqlGetObservationsById = sqlGetObservationsById.replace("$ObservationInstance", $ObservationInstance);
		// Uses the same fragment as the type query, so rows of every requested type come back; the
		// check at the top of the loop keeps only this group's ids.
		sqlGetObservationsById = sqlGetObservationsById.replace("$observations", ids);

		Conexion conexion = new Conexion();
		try {
			BeanConexion bc = getPropertiesValues();
			String adapterURL = bc.getAdapterURL();

			conexion.setClassName(bc.getClase());
			conexion.setURL(bc.getUrl());
			conexion.setUsername(bc.getUser());
			conexion.setPassword(bc.getPassword());
			conexion.connect();
			conexion.execute(sqlGetObservationsById);

			ResultSet rs = conexion.getResult();

			while (rs.next()) {
				// The query covers every requested identifier; keep only those of this type
				if (!((List) observationTypes.get(1)).contains(rs.getString("id"))) {
					continue;
				}

				OmObservation o = new OmObservation();
				// Every identifier built here is adapterURL followed by the database value.
				o.setIdentifier(adapterURL + rs.getString("id"));

				OmObservationConstellation oc = new OmObservationConstellation();
				SosProcedureDescription process = new AbstractProcessV20();
				process.setIdentifier(adapterURL + rs.getString("process"));

				SamplingFeature foi = new SamplingFeature(new CodeWithAuthority(adapterURL + rs.getString("foi")));

				OmObservableProperty property = new OmObservableProperty(adapterURL + rs.getString("property"));

				List<String> offering = new ArrayList<String>();
				// The single offering is the procedure identifier itself.
				offering.add(adapterURL + rs.getString("process"));

				oc.setProcedure(process);
				oc.setFeatureOfInterest(foi);
				oc.setObservableProperty(property);
				oc.setOfferings(offering);
				oc.setObservationType(observationType);
				o.setObservationConstellation(oc);

				// The text must match the pattern with three millisecond digits; otherwise Joda
				// throws IllegalArgumentException, which the catch below does not handle, so it
				// leaves the method after the finally block disconnects.
				DateTime dateR = DateTime.parse(rs.getString("resultTime"),
						DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS"));
				TimeInstant ti = new TimeInstant(dateR);
				o.setResultTime(ti);

				DateTime dateP = DateTime.parse(rs.getString("phenomenonTime"),
						DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS"));
				TimeInstant instant = new TimeInstant(dateP);

				// Stays null for a type not listed in the switch, so such observations get a null
				// value.
				SingleObservationValue sov = null;

				switch (observationType) {
				case "http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_Measurement":
					String valueS = rs.getString("om_measurement_value");
					// A null column gives a null Double; non-numeric text throws
					// NumberFormatException, which is not wrapped in IOException.
					Double valueD = valueS == null ? null : Double.parseDouble(valueS);

					QuantityValue qv = new QuantityValue(valueD, rs.getString("om_measurement_uom"));
					sov = new SingleObservationValue(instant, qv);
					break;
				case "http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_CountObservation":
					String valueS1 = rs.getString("om_countObservation_value");
					Integer valueI = valueS1 == null ? null : Integer.parseInt(valueS1);

					CountValue cv = new CountValue(valueI);
					cv.setUnit(rs.getString("om_countObservation_uom"));
					sov = new SingleObservationValue(instant, cv);
					break;
				case "http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_TruthObservation":
					String valueS2 = rs.getString("om_truthObservation_value");
					// parseBoolean yields true only for "true" in any case, so a null column
					// becomes false.
					boolean valueB = Boolean.parseBoolean(valueS2);

					BooleanValue bv = new BooleanValue(valueB);
					bv.setUnit(rs.getString("om_truthObservation_uom"));
					sov = new SingleObservationValue(instant, bv);
					break;
				case "http://www.opengis.net/def/observationType/OGC-OM/2.0/OM_TextObservation":
					String valueS3 = rs.getString("om_textObservation_value");

					CategoryValue catv = new CategoryValue(valueS3);
					catv.setUnit(rs.getString("om_textObservation_uom"));
					sov = new SingleObservationValue(instant, catv);
					break;
				default:
					break;
				}

				o.setValue(sov);

				// Each observation gets one conformance result; its test text comes from the row,
				// while the code-list and citation-date values come from the bean and are the same
				// for all.
				Set<OmResultQuality> qualityList = Sets.newHashSet();

				String specification = rs.getString("qualityTestSpecification");
				// Same rule as for truth values: anything but "true", including null, means not
				// passed.
				boolean pass = Boolean.parseBoolean(rs.getString("qualityTestPassed"));
				String explanation = rs.getString("qualityTestExplanation");

				GmdConformanceResult gcr = new GmdConformanceResult(pass, new GmdSpecification(explanation,
						new GmdCitation(specification, new GmdCitationDate(new GmdDateType(bc.getQtCodeList(),
								bc.getQtCodeListValue(), bc.getQtCodeSpace(), bc.getQtValue()), bc.getQtCitationDate()))));

				((Set) qualityList).add(gcr);

				o.setResultQuality(qualityList);
				
				Collection<NamedValue<?>> parameter = new ArrayList<NamedValue<?>>();
				
				// Fills the observationID placeholder with the row id and runs one more query per
				// observation on the same connection.
				String $ObservationParametersAux = $ObservationParameters.replace("observationID", rs.getString("id"));
				Utils.printInfoR("SQL-GOBI_Params_", "$ObservationParametersAux", $ObservationParametersAux);
				conexion.execute($ObservationParametersAux);
				ResultSet rsParameter = conexion.getResult();
						
				while(rsParameter.next()){
					// Rows with a null name add no parameter.
					if(rsParameter.getString("name") != null) {
						NamedValue nv = new NamedValue();
						nv.setName(new ReferenceType(rsParameter.getString("name")));
						// Each parameter value is kept as a CategoryValue with its uom, whatever
						// its kind in the database.
						Value pValue = new CategoryValue(rsParameter.getString("value"), rsParameter.getString("uom"));
						nv.setValue(pValue);
						parameter.add(nv);
					}
				}
				
				o.setParameter(parameter);
				
				observations.add(o);
			}
			return observations;

		} catch (SQLException | IOException ex) {
			java.util.logging.Logger.getLogger(GetObservationByIdDAO.class.getName()).log(Level.SEVERE, null, ex);
			throw new IOException(ex);
		} finally {
			disconnect(conexion);
		}
	}

	/**
	 * Pecha a conexión; un erro ao pechala só se rexistra
	 */
	private void disconnect(Conexion conexion) {
		// Close errors are logged and not rethrown, so a failure while closing in a finally block
		// does not replace the exception that is already leaving.
		try {
			conexion.disconnect();
		} catch (SQLException ex) {
			java.util.logging.Logger.getLogger(GetObservationByIdDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Función para obter os valores do properties con info de conexión, e outros
	 * campos necesarios para as conexións
	 * 
	 * @throws IOException
	 */
	protected BeanConexion getPropertiesValues() throws IOException {
		// Reads config.properties from Utils.path for driver, URL, user, adapter URL and the QT
		// values, while the password comes from a separately built Configuration.
		BeanConexion beanConexion = new BeanConexion();
		FileInputStream inputStream = null;

		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";
			String propPath = Utils.path + propFileName;
			// A missing file makes this constructor throw FileNotFoundException, which the catch
			// below turns into an IOException.
			inputStream = new FileInputStream(propPath);
			if (inputStream != null) {
				prop.load(inputStream);
				// recuperamos la propiedad
				String configDirectory = "meteodatos/";
				// The Configuration file is looked up under plataformas/ when the properties path
				// contains "plataformas", and under meteodatos/ otherwise.
				if (propPath.contains("plataformas")) {
					configDirectory = "plataformas/";
				}
				Configuration amtegaConfiguration = Configuration.build("metsos",
						new String[] { configDirectory + propFileName });

				String clase = prop.getProperty("class");
				String url = prop.getProperty("url");
				String user = prop.getProperty("user");
				// Only the password is read from the Configuration; every other value comes from
				// prop.
				String password = amtegaConfiguration.getProperty("password");
				String adapterURL = prop.getProperty("adapterURL");
				// Property keys are case-sensitive, so the file must use the QT spelling shown.
				String qtCodeList = prop.getProperty("QTcodeList");
				String qtCodeListValue = prop.getProperty("QTcodeListValue");
				String qtCodeSpace = prop.getProperty("QTcodeSpace");
				String qtValue = prop.getProperty("QTvalue");
				String qtCitationDate = prop.getProperty("QTcitationDate");

				beanConexion.setClase(clase);
				beanConexion.setUrl(url);
				beanConexion.setUser(user);
				beanConexion.setPassword(password);
				beanConexion.setAdapterURL(adapterURL);
				beanConexion.setQtCitationDate(qtCitationDate);
				beanConexion.setQtCodeList(qtCodeList);
				beanConexion.setQtCodeListValue(qtCodeListValue);
				beanConexion.setQtCodeSpace(qtCodeSpace);
				beanConexion.setQtValue(qtValue);
			} else {
				throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
			}
		} catch (Exception e) {
			LOGGERAMTEGA.error("Exception: " + e);
			throw new IOException("No se puede leer la configuracion de conexion", e);
		} finally {
			// Closes the stream on every path; an error while closing propagates as IOException.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return beanConexion;
	}


}
