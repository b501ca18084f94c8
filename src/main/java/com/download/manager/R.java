package com.download.manager;

public final class R {

}
