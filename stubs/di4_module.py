#!/usr/bin/env python3
"""Stand-in for the four-channel digital input module, for runs and tests without one.

It opens a pseudo-terminal, puts a symlink to it at the path given, prints one line when it is
ready, and answers the request frames that the comment at the top of Cmd.java defines, until it
is ended. It keeps the state given by its arguments and stores what is set; it has no timing,
edges or flash of its own.
"""
import argparse
import os
import pty
import signal
import struct
import sys
import tty

OK, INV_OPCODE, INV_VALUE_TYPE, INV_PARAM_ADDRESS = 0, 1, 2, 3
TOKEN_DI1, TOKEN_CNT2 = 0x00, 0x0A
VALUE, MODE, FLAGS, SCAN_TIME, COUNT_TIME = 0x1000, 0x1100, 0x1101, 0x1111, 0x1112
DEFAULTS = {MODE: bytes([0x01]), FLAGS: bytes([0x00]),
            SCAN_TIME: struct.pack("<I", 100), COUNT_TIME: struct.pack("<I", 1000)}


def read_exactly(fd, n):
    data = b""
    while len(data) < n:
        data += os.read(fd, n - len(data))
    return data


class Module:
    def __init__(self, device_type, inputs, counts):
        self.device_type = device_type
        self.inputs = inputs
        self.counts = counts
        self.params = [dict(DEFAULTS) for _ in range(4)]

    def value(self, channel, token):
        if token == TOKEN_DI1:
            return bytes([self.inputs[channel]])
        if token == TOKEN_CNT2:
            return struct.pack("<H", self.counts[channel] & 0xFFFF)
        return None

    def answer(self, opcode, p1, p2, data):
        """Returns the status and the reply data of one request."""
        if opcode == 0x01:
            return OK, struct.pack("<H", self.device_type)
        if opcode == 0x10:
            value = self.value(p1, p2)
            return (INV_VALUE_TYPE, b"") if value is None else (OK, value)
        if opcode == 0x11:
            values = [self.value(i, p2) for i in range(4) if p1 & (1 << i)]
            if None in values:
                return INV_VALUE_TYPE, b""
            return OK, b"".join(values)
        if opcode in (0x20, 0x21):
            address = struct.unpack("<H", data[:2])[0]
            params = self.params[p1]
            if opcode == 0x20 and address == VALUE:
                return OK, bytes([self.inputs[p1]])
            if address not in DEFAULTS:
                return INV_PARAM_ADDRESS, b""
            if opcode == 0x20:
                return OK, params[address]
            params[address] = data[2:] if len(data) > 2 else DEFAULTS[address]
            return OK, b""
        return INV_OPCODE, b""


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("link", help="path of the symlink to the pseudo-terminal")
    parser.add_argument("--type", default="0x1005", help="device type code")
    parser.add_argument("--inputs", default="0,0,0,0", help="level of each input")
    parser.add_argument("--counts", default="0,0,0,0", help="count of each counter")
    args = parser.parse_args()
    module = Module(int(args.type, 0), [int(v) for v in args.inputs.split(",")],
                    [int(v) for v in args.counts.split(",")])

    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.lexists(args.link):
        os.remove(args.link)
    os.symlink(os.ttyname(slave), args.link)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("di4 module ready on " + args.link, flush=True)
    try:
        while True:
            opcode, p1, p2, length = read_exactly(master, 4)
            status, data = module.answer(opcode, p1, p2, read_exactly(master, length))
            os.write(master, bytes([status, len(data)]) + data)
    finally:
        os.remove(args.link)


if __name__ == "__main__":
    main()
