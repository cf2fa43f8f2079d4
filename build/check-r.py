#!/usr/bin/env python3
"""Checks that the app's R.java (argv[1]) agrees with the R that aapt wrote from the resource table (argv[2]).
Every int and int[] of R.java must have the value the table gives it; a name the table lacks is an error too,
unless --report-only is given (while the resources are being written: then it only reports)."""
import re
import sys

FIELD = re.compile(r'public static (?:final )?int(\[\])? (\w+)\s*=\s*([^;]+);', re.S)


def read(path):
    text = open(path, encoding='utf-8').read()
    out = {}
    for cls in re.finditer(r'public static (?:final )?class (\w+)\s*\{(.*?)\n    \}', text, re.S):
        kind = cls.group(1).lower()
        for f in FIELD.finditer(cls.group(2)):
            value = f.group(3).strip()
            if f.group(1):
                value = tuple(int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+|\d+', value))
            else:
                value = int(value, 0)
            out[(kind, f.group(2))] = value
    return out


def main():
    args = sys.argv[1:]
    report_only = '--report-only' in args
    args = [a for a in args if a != '--report-only']
    mine, table = read(args[0]), read(args[1])
    wrong = [(k, v, table[k]) for k, v in mine.items() if k in table and table[k] != v]
    missing = sorted(k for k in mine if k not in table)
    for (kind, name), v, t in wrong[:40]:
        print(f'R.{kind}.{name}: R.java has {v}, the table {t}')
    for kind, name in missing[:40]:
        print(f'R.{kind}.{name}: not in the resource table')
    if wrong or missing:
        print(f'check-r: {len(wrong)} values differ, {len(missing)} names missing, of {len(mine)}')
        if not report_only:
            sys.exit(1)
        return
    print(f'check-r: R.java agrees with the resource table ({len(mine)} entries)')


if __name__ == '__main__':
    main()
