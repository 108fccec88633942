/*
 * Checks phone numbers with libphonenumber against the region code in VistaSettings. With no
 * region set, every input passes; otherwise the input must start with that region's "+" country
 * code, followed by more than one further character. It must then parse to a number the library
 * deems valid.
 */
package nz.co.garlerex.android.movie.abc.validation;

import eu.inmite.android.lib.validations.form.validators.BaseValidator;

import java.lang.annotation.Annotation;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import unnamed.StringUtils;
import unnamed.ErrorLogger;

public class PhoneNumberValidator extends BaseValidator<String>
{

    public static boolean isStringLongEnoughToParse(String input)
    {
        // Zero or one character, such as "+", is too short.
        if (input.length() <= 1)
            return false;

        if (StringUtils.isEmpty(VistaSettings.INSTANCE.phoneRegionCode()))
            return true;

        String region = VistaSettings.INSTANCE.phoneRegionCode();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

        // Example: for region "NZ" the country code 64 gives "+64"; "+64 2" leaves " 2", which
        // trims to one character and fails.
        String codeToCheck = "+" + phoneNumberUtil.getCountryCodeForRegion(region);

        if (input.startsWith(codeToCheck))
        {
            //check that there is more than just the country code in the string
            String minusCountryCode = input.substring(codeToCheck.length());

            if (minusCountryCode.trim().length() <= 1)
            {
                return false;
            }
        }
        else
        {
            // Input without this region's "+code", such as a national format or another country's
            // code, is rejected.
            return false;
        }

        return true;
    }

    @Override
    public boolean validate(Annotation annotation, String input)
    {
        if (StringUtils.isEmpty(VistaSettings.INSTANCE.phoneRegionCode()))
            return true;

            String region = VistaSettings.INSTANCE.phoneRegionCode();
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            boolean isValid = false;

            try
            {
                // Parsing is tried only after the prefix check passes; otherwise the result stays
                // false.
                if (isStringLongEnoughToParse(input))
                    isValid = phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(input, region));
            }
            catch (NumberParseException e)
            {
                // A parse failure is logged with the input and region and leaves the result false.
                ErrorLogger.log(e,"Error parsing phone number",input,region);
            }

        return isValid;
    }
}
