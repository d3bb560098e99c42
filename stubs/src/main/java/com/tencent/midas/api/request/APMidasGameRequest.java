package com.tencent.midas.api.request;

/** Stand-in for Midas's game request (billing): the session that init is given. */
public class APMidasGameRequest extends APMidasBaseRequest {
}
