/*
 * Response data holding a list of CountryCode entries, each a dialling code and a name; the list
 * is stored and returned as the same object and may be null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import java.util.List;

/** The phone area codes the login page offers. */
public class AppAreaConfigRespDTO {
    private List<CountryCode> countryCodes;

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(List<CountryCode> countryCodes) {
        this.countryCodes = countryCodes;
    }

    /** One area: its dialling code (without "+") and its name. */
    public static class CountryCode {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Builds the label by putting + before the code, so code 86 and name China give +86
            // China; a null code or name prints as the text null.
            return "+" + code + " " + name;
        }
    }
}
