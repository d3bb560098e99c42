package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent MSDK's LoginRet (sign-in): a login's outcome, flag 0 on success. */
public class LoginRet {
    public int flag;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public List<TokenRet> token = new ArrayList<TokenRet>();
}
