/*
 * Runs the DI4 class against the module script stubs/di4_module.py. Each test starts the script on
 * a pseudo-terminal in a fresh temporary directory, with inputs 1,0,1,1 and counts 5,0,12,7. The
 * tests cover opening, identification, single and group reads, and each parameter getter and
 * setter together with its default. They also cover argument checks, module error statuses, a
 * missing reply and the byte rules of the value classes. Cmd is also called directly through the
 * package-private com field, to send requests of its own.
 */
package tordanex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import tordanex.LucidControlDI4.LCDI4Mode;

/**
 * Each test talks to the stand-in module stubs/di4_module.py through a pseudo-terminal.
 */
class LucidControlDI4Test {
    /**
     * JUnit gives each test a new directory, so the port path never collides between tests.
     */
    @TempDir
    Path dir;
    private Process module;
    private LucidControlDI4 di4;

    private void start(String type) throws IOException {
        String port = dir.resolve("ttyDI4").toString();
        module = new ProcessBuilder("python3", "stubs/di4_module.py", port, "--type", type,
                "--inputs", "1,0,1,1", "--counts", "5,0,12,7").redirectErrorStream(true).start();
        // Blocks until the script prints its first line, or an error, since stderr is merged; the
        // port is opened only after that.
        new BufferedReader(new InputStreamReader(module.getInputStream())).readLine();
        di4 = new LucidControlDI4(port);
        di4.open();
    }

    @BeforeEach
    void startModule() throws IOException {
        // Type code 0x1005 is the one identifyNamesVariant expects to be named "24 V".
        start("0x1005");
    }

    @AfterEach
    void stopModule() throws InterruptedException {
        // Also called in the middle of identifyNamesVariant. start then replaces module and di4,
        // so this cleanup runs again on the new pair.
        di4.close();
        module.destroy();
        // Waiting for the process to end keeps it from outliving the test.
        module.waitFor();
    }

    @Test
    void openCloseAndOpenAgain() throws IOException {
        di4.close();
        // Once the port is closed, requests fail with IOException.
        assertThrows(IOException.class, () -> di4.getIo(0, new ValueDI1()));
        di4.open();
        assertEquals(IoReturn.IO_RETURN_OK, di4.getIo(0, new ValueDI1()));
        // A port path with nothing behind it must make open throw.
        assertThrows(IOException.class, () -> new LucidControlDI4(dir.resolve("none").toString()).open());
    }

    @Test
    void identifyNamesVariant() throws IOException, InterruptedException {
        // Before identify there is no name to give, so the call throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> di4.getDeviceTypeName());
        assertEquals(IoReturn.IO_RETURN_OK, di4.identify());
        assertEquals("24 V", di4.getDeviceTypeName());

        stopModule();
        // A type code the DI4 class doesn't name still identifies, but it reads as "Not
        // Identified".
        start("0x2000");
        di4.identify();
        assertEquals("Not Identified", di4.getDeviceTypeName());
    }

    @Test
    void readOneInput() throws IOException {
        boolean expected[] = {true, false, true, true};
        for (int channel = 0; channel < 4; channel++) {
            // Each value starts as the opposite of the expected input, so a read that left it
            // unchanged would fail.
            ValueDI1 value = new ValueDI1(!expected[channel]);
            assertEquals(IoReturn.IO_RETURN_OK, di4.getIo(channel, value));
            assertEquals(expected[channel], value.getValue());
        }
    }

    @Test
    void readOneCounter() throws IOException {
        ValueCNT2 value = new ValueCNT2();
        assertEquals(IoReturn.IO_RETURN_OK, di4.getIo(2, value));
        // Channel 2 was started with count 12.
        assertEquals(12, value.getValue());
    }

    @Test
    void readInputGroupLeavesUnselectedAlone() throws IOException {
        ValueDI1 values[] = new ValueDI1[4];
        // Channel 0 is not selected: its entry must still be filled, and it reads false although
        // input 0 is 1.
        assertEquals(IoReturn.IO_RETURN_OK, di4.getIoGroup(new boolean[] {false, true, true, true}, values));
        assertFalse(values[0].getValue());
        assertFalse(values[1].getValue());
        assertTrue(values[2].getValue());
        assertTrue(values[3].getValue());
    }

    @Test
    void readCounterGroup() throws IOException {
        ValueCNT2 values[] = new ValueCNT2[4];
        // Channel 2, whose count is 12, is not selected and reads 0.
        assertEquals(IoReturn.IO_RETURN_OK, di4.getIoGroup(new boolean[] {true, true, false, true}, values));
        assertEquals(5, values[0].getValue());
        assertEquals(0, values[1].getValue());
        assertEquals(0, values[2].getValue());
        assertEquals(7, values[3].getValue());
    }

    @Test
    void readValueParameter() throws IOException {
        ValueDI1 value = new ValueDI1(true);
        // Starts true, so the expected false must come from the module; input 1 is 0.
        assertEquals(IoReturn.IO_RETURN_OK, di4.getParamValue(1, value));
        assertFalse(value.getValue());
    }

    @Test
    void setModeAndDefault() throws IOException {
        // One-element arrays act as out parameters for the getters.
        LCDI4Mode mode[] = new LCDI4Mode[1];
        di4.getParamMode(1, mode);
        LCDI4Mode defaultMode = mode[0];
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamMode(1, false, LCDI4Mode.COUNT));
        di4.getParamMode(1, mode);
        assertEquals(LCDI4Mode.COUNT, mode[0]);
        // The overload without a mode sends no value, which puts the mode back to the default read
        // at the start.
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamMode(1, false));
        di4.getParamMode(1, mode);
        assertEquals(defaultMode, mode[0]);
    }

    @Test
    void setFlagsKeepsTheOthersAndDefault() throws IOException {
        // The three flags are set and cleared one at a time, to show that each setter keeps the
        // other two as they were. Then setParamFlags without a value returns them to the default,
        // which has both reset-on-read and inverted off.
        boolean addCounter[] = new boolean[1];
        boolean resetCounterRead[] = new boolean[1];
        boolean inverted[] = new boolean[1];
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamFlagAddCounter(2, false, true));
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamFlagInverted(2, false, true));
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamFlagResetCounterRead(2, false, false));
        di4.getParamFlagAddCounter(2, addCounter);
        di4.getParamFlagResetCounterRead(2, resetCounterRead);
        di4.getParamFlagInverted(2, inverted);
        assertTrue(addCounter[0]);
        assertFalse(resetCounterRead[0]);
        assertTrue(inverted[0]);

        di4.setParamFlagResetCounterRead(2, false, true);
        di4.setParamFlagAddCounter(2, false, false);
        di4.getParamFlagResetCounterRead(2, resetCounterRead);
        di4.getParamFlagAddCounter(2, addCounter);
        assertTrue(resetCounterRead[0]);
        assertFalse(addCounter[0]);

        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamFlags(2, false));
        di4.getParamFlagResetCounterRead(2, resetCounterRead);
        di4.getParamFlagInverted(2, inverted);
        assertFalse(resetCounterRead[0]);
        assertFalse(inverted[0]);
    }

    @Test
    void setScanTimeAndDefault() throws IOException {
        long scanTime[] = new long[1];
        di4.getParamScanTime(3, scanTime);
        long defaultTime = scanTime[0];
        // 10000 and 4294967295, the largest unsigned 32-bit value, are written persistently and
        // must read back unchanged.
        for (long time : new long[] {10000, 4294967295L}) {
            assertEquals(IoReturn.IO_RETURN_OK, di4.setParamScanTime(3, true, time));
            di4.getParamScanTime(3, scanTime);
            assertEquals(time, scanTime[0]);
        }
        // Setting without a time restores the default read first.
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamScanTime(3, false));
        di4.getParamScanTime(3, scanTime);
        assertEquals(defaultTime, scanTime[0]);
    }

    @Test
    void setCountTimeAndDefault() throws IOException {
        long countTime[] = new long[1];
        di4.getParamCountTime(0, countTime);
        long defaultTime = countTime[0];
        // The same checks as setScanTimeAndDefault, on channel 0 and for the count time.
        for (long time : new long[] {10000, 4294967295L}) {
            assertEquals(IoReturn.IO_RETURN_OK, di4.setParamCountTime(0, true, time));
            di4.getParamCountTime(0, countTime);
            assertEquals(time, countTime[0]);
        }
        assertEquals(IoReturn.IO_RETURN_OK, di4.setParamCountTime(0, false));
        di4.getParamCountTime(0, countTime);
        assertEquals(defaultTime, countTime[0]);
    }

    @Test
    void channelOutOfRange() {
        // -1 and 4 lie just outside channels 0 to 3; every method that takes a channel must throw
        // IllegalArgumentException for them.
        for (int channel : new int[] {-1, 4}) {
            Executable calls[] = {
                () -> di4.getIo(channel, new ValueDI1()),
                () -> di4.getIo(channel, new ValueCNT2()),
                () -> di4.getParamValue(channel, new ValueDI1()),
                () -> di4.getParamMode(channel, new LCDI4Mode[1]),
                () -> di4.setParamMode(channel, false),
                () -> di4.setParamMode(channel, false, LCDI4Mode.COUNT),
                () -> di4.setParamFlags(channel, false),
                () -> di4.getParamFlagAddCounter(channel, new boolean[1]),
                () -> di4.setParamFlagAddCounter(channel, false, true),
                () -> di4.getParamFlagResetCounterRead(channel, new boolean[1]),
                () -> di4.setParamFlagResetCounterRead(channel, false, true),
                () -> di4.getParamFlagInverted(channel, new boolean[1]),
                () -> di4.setParamFlagInverted(channel, false, true),
                () -> di4.getParamScanTime(channel, new long[1]),
                () -> di4.setParamScanTime(channel, false),
                () -> di4.setParamScanTime(channel, false, 1),
                () -> di4.getParamCountTime(channel, new long[1]),
                () -> di4.setParamCountTime(channel, false),
                () -> di4.setParamCountTime(channel, false, 1),
            };
            for (Executable call : calls) {
                assertThrows(IllegalArgumentException.class, call);
            }
        }
    }

    @Test
    void nullAndWrongSizedArguments() {
        // All false, so a call that got past the argument checks would select no channel.
        boolean channels[] = new boolean[4];
        Executable nulls[] = {
            () -> di4.getIo(0, (ValueDI1)null),
            () -> di4.getIo(0, (ValueCNT2)null),
            () -> di4.getIoGroup(null, new ValueDI1[4]),
            () -> di4.getIoGroup(channels, (ValueCNT2[])null),
            () -> di4.getParamValue(0, null),
            () -> di4.getParamMode(0, null),
            () -> di4.setParamMode(0, false, null),
            () -> di4.getParamFlagAddCounter(0, null),
            () -> di4.getParamFlagResetCounterRead(0, null),
            () -> di4.getParamFlagInverted(0, null),
            () -> di4.getParamScanTime(0, null),
            () -> di4.getParamCountTime(0, null),
        };
        for (Executable call : nulls) {
            assertThrows(NullPointerException.class, call);
        }
        // Arrays must have exactly four entries, and times must fit in 0 to 4294967295; -1 and
        // 0x100000000 are each one step outside.
        Executable wrongSizes[] = {
            () -> di4.getIoGroup(new boolean[3], new ValueDI1[4]),
            () -> di4.getIoGroup(channels, new ValueDI1[3]),
            () -> di4.getIoGroup(new boolean[3], new ValueCNT2[4]),
            () -> di4.getIoGroup(channels, new ValueCNT2[3]),
            () -> di4.setParamScanTime(0, false, -1),
            () -> di4.setParamScanTime(0, false, 0x100000000L),
            () -> di4.setParamCountTime(0, false, -1),
            () -> di4.setParamCountTime(0, false, 0x100000000L),
        };
        for (Executable call : wrongSizes) {
            assertThrows(IllegalArgumentException.class, call);
        }
    }

    @Test
    void moduleErrorStatusAndNoReply() throws IOException {
        // The module answers this value type with INV_VALUE_TYPE. The value keeps 1.5 because
        // Cmd.getIo calls setData only on success.
        ValueTMS2 unknown = new ValueTMS2(1.5);
        assertEquals(IoReturn.IO_RETURN_INV_VALUE_TYPE, new Cmd().getIo(di4.com, 0, unknown));
        assertEquals(1.5, unknown.getTemperature());
        // Parameter address 0x1000 is one the module rejects.
        assertEquals(IoReturn.IO_RETURN_INV_PARAM_ADDRESS,
                new Cmd().setParam(di4.com, (short)0x1000, 0, false, new byte[] {1}));

        // With the module process gone, identify has no reply to read and must throw IOException.
        module.destroy();
        assertThrows(IOException.class, () -> di4.identify());
    }

    @Test
    void valueWireRules() {
        // 0xFFFF is -1 as a signed 16-bit count, 65535 unsigned, and 6553.5 when read in tenths as
        // a resistance. Every check below reuses this array.
        byte data[] = {(byte)0xFF, (byte)0xFF, 0, 0};
        ValueCNT2 count = new ValueCNT2();
        count.setData(data, 0);
        assertEquals(-1, count.getValue());
        ValueANU2 analog = new ValueANU2();
        analog.setData(data, 0);
        assertEquals(65535, analog.getValue());
        ValueRMU2 resistance = new ValueRMU2();
        resistance.setData(data, 0);
        assertEquals(6553.5, resistance.getResistance());
        ValueDI1 input = new ValueDI1();
        // A byte other than 0 or 1, here 0x20, still reads as true, yet the input writes back as
        // 1.
        input.setData(new byte[] {0x20}, 0);
        assertTrue(input.getValue());
        input.getData(data, 0);
        assertEquals(1, data[0]);

        // 70000 is 0x11170; only its low 16 bits, 0x1170, go out little-endian, so an out-of-range
        // count wraps.
        new ValueCNT2(70000).getData(data, 0);
        assertArrayEquals(new byte[] {0x70, 0x11, 0, 0}, data);
        // 1.2349 goes out as 1234 (0x04D2), so the voltage is kept in thousandths and truncated,
        // not rounded.
        new ValueVOS2(1.2349).getData(data, 0);
        assertArrayEquals(new byte[] {(byte)0xD2, 0x04, 0, 0}, data);
        // 3000.0 is beyond the range and comes out as 0x7FFFFFFF, the largest signed 32-bit value,
        // so this one saturates.
        new ValueCUS4(3000.0).getData(data, 0);
        assertArrayEquals(new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, 0x7F}, data);
        ValueTMS2 temperature = new ValueTMS2();
        // 0xFF38 is -200 as a signed 16-bit value and reads as -20.0, so temperatures are in
        // tenths.
        temperature.setData(new byte[] {0x38, (byte)0xFF}, 0);
        assertEquals(-20.0, temperature.getTemperature());
    }
}
