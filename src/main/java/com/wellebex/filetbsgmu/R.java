package com.wellebex.filetbsgmu;

public final class R {
    private R() {}
}
