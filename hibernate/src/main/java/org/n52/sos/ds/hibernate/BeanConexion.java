/*
 * Holds the settings one JDBC query needs: driver class name, URL, user and password, plus an
 * adapter URL prefix and the quality-test code-list values. getPropertiesValues in
 * GetObservationByIdDAO fills a fresh instance through its setters, and the query methods then
 * read it back through the getters. The fields are package-private, so code in the same package
 * can also read and write them directly.
 */
package org.n52.sos.ds.hibernate;

public class BeanConexion {
	/**
	 * Driver class name handed to Conexion.setClassName before connecting.
	 */
	String clase;
	String url;
	String user;
	String password;
	/**
	 * Prefix joined to every database identifier when observations are built, for example "P" plus
	 * "7" gives "P7".
	 */
	String  adapterURL;
        /**
         * These five qt values feed the GmdDateType and GmdCitationDate of every quality result.
         */
        String qtCodeList;
        String qtCodeListValue;
        String qtCodeSpace;
        String qtValue;
        String qtCitationDate;
        /**
         * sampledFeature, sampledFeatureType, beginDate and test are not set by
         * getPropertiesValues, so they stay null unless a setter is called.
         */
        String sampledFeature;
        String sampledFeatureType;
        String beginDate;
	String test;

	/**
	 * Sets only the four connection fields; every other field stays null.
	 */
	public BeanConexion(String clase, String url,String user, String password) {

		super();

		this.clase = clase;
		this.url = url;
		this.user = user;
		this.password=password;

	}


	/**
	 * Leaves every field null; getPropertiesValues uses it and then fills the fields one by one.
	 */
	public BeanConexion() {
	}


	public String getClase() {
		return clase;
	}


	public void setClase(String clase) {
		this.clase = clase;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getUser() {
		return user;
	}


	public void setUser(String user) {
		this.user = user;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getAdapterURL() {
		return adapterURL;
	}


	public void setAdapterURL(String adapterURL) {
		this.adapterURL = adapterURL;
	}


	public String getQtCodeList() {
		return qtCodeList;
	}


	public void setQtCodeList(String qtCodeList) {
		this.qtCodeList = qtCodeList;
	}


	public String getQtCodeListValue() {
		return qtCodeListValue;
	}


	public void setQtCodeListValue(String qtCodeListValue) {
		this.qtCodeListValue = qtCodeListValue;
	}


	public String getQtCodeSpace() {
		return qtCodeSpace;
	}


	public void setQtCodeSpace(String qtCodeSpace) {
		this.qtCodeSpace = qtCodeSpace;
	}


	public String getQtValue() {
		return qtValue;
	}


	public void setQtValue(String qtValue) {
		this.qtValue = qtValue;
	}


	public String getQtCitationDate() {
		return qtCitationDate;
	}


	public void setQtCitationDate(String qtCitationDate) {
		this.qtCitationDate = qtCitationDate;
	}


	public String getTest() {
		return test;
	}


	public void setTest(String test) {
		this.test = test;
	}


	public String getSampledFeature() {
		return sampledFeature;
	}


	public void setSampledFeature(String sampledFeature) {
		this.sampledFeature = sampledFeature;
	}


	public String getSampledFeatureType() {
		return sampledFeatureType;
	}


	public void setSampledFeatureType(String sampledFeatureType) {
		this.sampledFeatureType = sampledFeatureType;
	}


	public String getBeginDate() {
		return beginDate;
	}


	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	
	

}
