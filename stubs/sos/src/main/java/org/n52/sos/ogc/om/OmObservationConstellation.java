/*
 * Stand-in for the SOS 4.x server framework (not on Maven Central): the constellation (procedure, feature, property, type) of an O&M observation.
 * Only the members that the metsos modules call.
 */
package org.n52.sos.ogc.om;

import java.util.List;

import org.n52.sos.ogc.om.features.samplingFeatures.SamplingFeature;
import org.n52.sos.ogc.sos.SosProcedureDescription;

public class OmObservationConstellation {

    private SosProcedureDescription procedure;
    private SamplingFeature featureOfInterest;
    private OmObservableProperty observableProperty;
    private List<String> offerings;
    private String observationType;

    public SosProcedureDescription getProcedure() {
        return procedure;
    }

    public void setProcedure(SosProcedureDescription procedure) {
        this.procedure = procedure;
    }

    public SamplingFeature getFeatureOfInterest() {
        return featureOfInterest;
    }

    public void setFeatureOfInterest(SamplingFeature featureOfInterest) {
        this.featureOfInterest = featureOfInterest;
    }

    public OmObservableProperty getObservableProperty() {
        return observableProperty;
    }

    public void setObservableProperty(OmObservableProperty observableProperty) {
        this.observableProperty = observableProperty;
    }

    public void setOfferings(List<String> offerings) {
        this.offerings = offerings;
    }

    public String getObservationType() {
        return observationType;
    }

    public void setObservationType(String observationType) {
        this.observationType = observationType;
    }
}
