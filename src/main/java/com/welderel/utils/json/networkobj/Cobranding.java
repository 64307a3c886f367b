/*
 * Plain holder for the co-branding entry that Data reads under its co-branding key.
 */
package com.welderel.utils.json.networkobj;

public class Cobranding
{
    public String version;
    public String logo;
    public String brandName;
}
