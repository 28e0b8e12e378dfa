package com.quavenix.hrservice;

import com.quavenix.hrservice.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class SmokeTest extends HrTestBase {
    @Test
    public void logsIn() {
        MainActivity main = logInToMain();
        assertNotNull(main);
    }
}
