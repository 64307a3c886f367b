package com.galletix.schemas.cwt;

import java.io.Serializable;

//SKEL
public class ErrorDetail implements Serializable
{
}
