/*
 * Builds a SOS 2.0.0 GetObservationById request from the command-line identifiers, runs it through
 * GetObservationByIdDAO and prints each returned observation. The output covers type, procedure,
 * feature, property, phenomenon and result times, value with unit, quality results and parameters.
 * The casts rely on every value being a SingleObservationValue and every quality entry being a
 * GmdConformanceResult.
 */
package org.n52.sos.examples;

import java.util.Arrays;

import org.n52.sos.ds.hibernate.GetObservationByIdDAO;
import org.n52.sos.iso.gmd.GmdConformanceResult;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.OmObservation;
import org.n52.sos.ogc.om.OmObservationConstellation;
import org.n52.sos.ogc.om.SingleObservationValue;
import org.n52.sos.ogc.om.quality.OmResultQuality;
import org.n52.sos.request.GetObservationByIdRequest;
import org.n52.sos.response.GetObservationByIdResponse;

/**
 * Ejemplo de la operación GetObservationById tal como la invoca el servidor SOS.
 *
 * Uso: EjemploGetObservationById identificador... (forma {@code <prefijo>#<id>_<observationId>})
 */
public final class EjemploGetObservationById {

    private EjemploGetObservationById() {
    }

    public static void main(String[] args) throws Exception {
        GetObservationByIdRequest request = new GetObservationByIdRequest("SOS", "2.0.0");
        // Each argument becomes one identifier. The DAO test expects unknown identifiers to
        // produce no observation rather than an error.
        request.setObservationIdentifier(Arrays.asList(args));

        GetObservationByIdResponse response = new GetObservationByIdDAO().getObservationById(request);

        System.out.println("Observaciones: " + response.getObservationCollection().size());
        for (OmObservation o : response.getObservationCollection()) {
            OmObservationConstellation oc = o.getObservationConstellation();
            SingleObservationValue value = (SingleObservationValue) o.getValue();
            System.out.println("Identificador: " + o.getIdentifier());
            System.out.println("  Tipo: " + oc.getObservationType());
            System.out.println("  Procedimiento: " + oc.getProcedure().getIdentifier());
            // The feature is printed by its code-with-authority value, not by a plain identifier
            // like the procedure and property.
            System.out.println("  Elemento: " + oc.getFeatureOfInterest().getIdentifierCodeWithAuthority().getValue());
            System.out.println("  Propiedad: " + oc.getObservableProperty().getIdentifier());
            // The phenomenon time comes from the value, while the result time comes from the
            // observation itself.
            System.out.println("  Fenómeno: " + value.getPhenomenonTime().getValue() + "  Resultado: "
                    + o.getResultTime().getValue());
            System.out.println("  Valor: " + value.getValue().getValue() + " " + value.getValue().getUnit());
            for (OmResultQuality quality : o.getResultQuality()) {
                GmdConformanceResult result = (GmdConformanceResult) quality;
                System.out.println("  Calidad: " + result.getSpecification().getCitation().getTitle() + " superada="
                        + result.isPass() + " (" + result.getSpecification().getExplanation() + ")");
            }
            // The parameter name is an href. For instance the test data's height parameter prints
            // as "altura = 2 m".
            for (NamedValue<?> parameter : o.getParameter()) {
                System.out.println("  Parámetro: " + parameter.getName().getHref() + " = "
                        + parameter.getValue().getValue() + " " + parameter.getValue().getUnit());
            }
        }
    }
}
