package com.galletix.request.prototype;

import java.io.Serializable;

//SKEL
public class AffiliateType implements Serializable
{
}
