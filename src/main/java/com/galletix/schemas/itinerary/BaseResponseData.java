package com.galletix.schemas.itinerary;

import java.io.Serializable;

//SKEL
public class BaseResponseData implements Serializable
{
}
