package cn.qz.q.avatar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends MengTestBase {

    @Test
    public void startsWithTheDefaultAvatar() {
        start();
        assertTrue(Integer.toHexString(pixel(AT_FACE)), near(FACE1, pixel(AT_FACE)));
        assertTrue(Integer.toHexString(pixel(AT_BG)), near(BG1, pixel(AT_BG)));
    }
}
