package com.ericsson.cms.action;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Like CalcAspectRatio, but also stores the resolution "WIDTHxHEIGHT" before computing the aspect
 * ratio.
 */
public class CalcResolutionAndAspectRatio implements ActionHandler {

    private static final long serialVersionUID = 3L;
    private static final Logger logger = Logger.getLogger(CalcResolutionAndAspectRatio.class);

    /**
     * Resolution and AspectRatio hold the names of the output process variables, not the values.
     */
    private String Resolution;
    private String AspectRatio;

    @Override
    public void execute(ExecutionContext context) throws Exception {

        // Get width & height from context.
        String widthStr = (String) context.getVariable("width");
        String heightStr = (String) context.getVariable("height");

        if (widthStr == null || widthStr.isEmpty() || heightStr == null || heightStr.isEmpty()) {
            logger.info("The width/height is null or empty");
            return;
        }
        logger.debug("width = " + widthStr + "; height = " + heightStr);
        // Uses the raw strings, so "1920" and "1080" give "1920x1080" without numeric
        // normalisation.
        String resolution = widthStr + 'x' + heightStr;
        logger.debug("Resolution = " + resolution);
        // Set back to context
        context.setVariable(Resolution, resolution);

        StringBuffer fractionBuf = getImageAspectRatio(Double.valueOf(widthStr), Double.valueOf(heightStr));

        // getImageAspectRatio returns null for a zero height or no acceptable fraction; the aspect
        // ratio is then left unset.
        if (fractionBuf == null) {
            logger.info("No aspect ratio for width = " + widthStr + "; height = " + heightStr);
            return;
        }
        String aspectRatio = fractionBuf.toString();
        logger.debug("AspectRatio = " + aspectRatio);
        // Set back to context
        context.setVariable(AspectRatio, aspectRatio);
    }

    /**
     * Returns width/height as "numerator:denominator", e.g. 1280 x 720 gives 16:9.
     */
    public StringBuffer getImageAspectRatio(double width, double height) {
        logger.debug(String.format("getImageAspectRatio:width = %s, height = %s", width, height));
        if (height == 0)
            return null;
        return convertToFraction(width / height);
    }

    /**
     * Returns the first continued-fraction approximation within 1% of decimal, or null.
     */
    private StringBuffer convertToFraction(double decimal) {
        final int LIMIT = 12;
        int[] denominators = new int[LIMIT + 1]; // plus 1 more for the goodness lookup of the last approximation
        final int MAX_GOODNESS = 100;

        // This contains the array of continued-fraction denominators that we
        // compute, which results in some fraction that approximates decimal.
        // The value decimal will be clobbered, so save it here:
        double originalDecimal = decimal;
        StringBuffer fraction = null;

        // Compute the array of continued-fraction denominators:
        logger.debug("All computed denominators:");
        // After an exact value the reciprocal is infinite and later terms saturate to
        // Integer.MAX_VALUE.
        for (int i = 0; i < LIMIT + 1; i++) {
            denominators[i] = (int) decimal;
            logger.debug(denominators[i] + "  ");
            decimal = 1.0 / (decimal - denominators[i]);
        }

        int last = 0;

        // Compute successive rational approximations to the input decimal
        // from the first 'last + 1' continued-fraction denominators.
        while (last < LIMIT) {
            logger.debug("Using these " + (last + 1) + " denominators: ");
            for (int j = 0; j <= last; j++) {
                logger.debug(denominators[j] + "  ");
            }
            // Do only the last approximation (iteratively same effect as recursively, but in linear time instead of exponential):
            int numerator = 1;
            int denominator = 1;
            int temp = 0;
            // Index 'last' = recursion depth.
            for (int current = last; current >= 0; current--) {
                denominator = numerator;
                numerator = numerator * denominators[current] + temp;
                temp = denominator;
            }
            last++;
            double value = (double) numerator / (double) denominator;
            // A large next term means the current approximation is already close; above
            // MAX_GOODNESS the search stops.
            int goodness = denominators[last];
            // Relative error in percent; it is truncated to int below, so anything under 1%
            // passes.
            double error = 100.0 * Math.abs(value - originalDecimal) / originalDecimal;
            // Accept the value once it is within 1% of originalDecimal
            if ((int) error == 0) {
                fraction = new StringBuffer().append(numerator).append(":").append(denominator);
                logger.debug(String.format("fraction = %s, value = %s, goodness = %s, error = %s",
                        fraction, value, goodness, (int) error));
                return fraction;
            }
            if (Math.abs(goodness) > MAX_GOODNESS)
                break;
        }

        return null;
    }

}
