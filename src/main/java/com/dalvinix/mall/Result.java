package com.dalvinix.mall;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}", read into its
 * status code.
 */
public class Result {
    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }
}
