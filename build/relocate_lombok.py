#!/usr/bin/env python3
# The Kotlin Lombok plugin (kotlin-maven-lombok) is built for the plain compiler, but the
# Android Extensions plugin pulls in kotlin-compiler-embeddable, whose IntelliJ classes live under
# org.jetbrains.kotlin.com.intellij. This copies the plugin jar with com/intellij names rewritten
# to that package (constant-pool strings only), so both plugins load in one compiler via -Xplugin.
import struct, sys, zipfile

MAP = [(b'com/intellij/', b'org/jetbrains/kotlin/com/intellij/'), (b'com.intellij.', b'org.jetbrains.kotlin.com.intellij.')]

def relocate(data, pairs=MAP):
    if data[:4] != b'\xca\xfe\xba\xbe':
        return data
    n = struct.unpack('>H', data[8:10])[0]
    out, i, k = [data[:10]], 10, 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i+1:i+3])[0]
            s = data[i+3:i+3+ln]
            for a, b in pairs:
                s = s.replace(a, b)
            out.append(b'\x01' + struct.pack('>H', len(s)) + s)
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i+size])
            i += size
            if tag in (5, 6):
                k += 1
        k += 1
    out.append(data[i:])
    return b''.join(out)

if __name__ == '__main__':
    src, dst = sys.argv[1], sys.argv[2]
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class'):
                data = relocate(data)
            zout.writestr(item, data)
