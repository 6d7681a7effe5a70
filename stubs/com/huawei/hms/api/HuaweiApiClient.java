package com.huawei.hms.api;

/**
 * Stand-in for the HMS API client, which the Huawei channel only holds.
 */
public class HuaweiApiClient {
}
