package com.yy.mobile.repository;

/** Stand-in for the host's server-host setting that an HTTP repository asks for its base URL. */
public interface HostProvider {
    String getHost();
}
