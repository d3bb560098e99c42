package com.tencent.midas.api.request;

/** Stand-in for Midas's goods request (billing): the signed goods to pay for. */
public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String prodcutId;
    public String goodsTokenUrl;
}
