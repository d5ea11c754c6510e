/*
 * A Tapestry validator that turns a form field's text into a java.net.URL and turns a URL back
 * into text.
 */
package net.sf.meltanor.webapp;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.tapestry.form.IFormComponent;
import org.apache.tapestry.valid.BaseValidator;
import org.apache.tapestry.valid.ValidationConstraint;
import org.apache.tapestry.valid.ValidatorException;

/**
 * Turns the text of a field into a URL, reporting an empty or malformed one.
 */
public class FeedUrlValidator extends BaseValidator {

    public String toString(IFormComponent field, Object value) {
        // A null value renders as null; otherwise the URL's full external form is shown.
        return value == null ? null : ((URL) value).toExternalForm();
    }

    public Object toObject(IFormComponent field, String input) throws ValidatorException {
        // Empty input is handed to BaseValidator's required check; when that check reports the
        // input as empty, the field's value is null.
        if (checkRequired(field, input)) {
            return null;
        }
        try {
            return new URL(input);
        } catch (MalformedURLException e) {
            // The message joins the field's display name with the parser's reason, and is tagged
            // with the URL_FORMAT constraint.
            throw new ValidatorException(field.getDisplayName() + " is malformed: " + e.getMessage(),
                                         ValidationConstraint.URL_FORMAT);
        }
    }
}
