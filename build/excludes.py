#!/usr/bin/env python3
"""Recomputes the build's list of first-commit files that don't compile yet (the <excludes> of pom.xml).

Run from the project root after `mvn generate-sources` (it needs target/classes and the class path):
    python3 build/excludes.py          # rewrite the list in pom.xml
    python3 build/excludes.py --check  # print the errors of files outside the list, change nothing
It compiles every source with javac, drops each first-commit file that has an error, and repeats until the
rest compiles; a file that is not of the first commit (stubs/, new classes) is never dropped: its errors
are printed and must be mended.
"""
import os
import re
import subprocess
import sys
import tempfile

ROOTS = ['src/main/java', 'stubs/java', 'stubs/server/java', 'target/generated-sources/r']
ERROR = re.compile(r'^(\S+\.java):\d+: error:', re.M)


def first_commit_files():
    root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True,
                          check=True).stdout.split()[-1]
    out = subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], capture_output=True,
                         text=True, check=True).stdout.split()
    return {p for p in out if p.endswith('.java')}


def classpath():
    cp_file = 'target/classpath.txt'
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                    f'-Dmdep.outputFile={cp_file}'], check=True)
    return 'target/classes:' + open(cp_file).read().strip()


def lombok(cp):
    return ':'.join(p for p in cp.split(':') if 'lombok' in p)


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as args:
        args.write('\n'.join(sorted(files)))
        args.flush()
        r = subprocess.run(['javac', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-nowarn', '-implicit:none',
                            '-d', out, '-cp', cp, '-processorpath', lombok(cp), '@' + args.name],
                           capture_output=True, text=True)
        return r.stdout + r.stderr


def main():
    check = '--check' in sys.argv
    first = first_commit_files()
    sources = set()
    for root in ROOTS:
        for top, _, names in os.walk(root):
            sources.update(os.path.join(top, n) for n in names if n.endswith('.java'))
    cp = classpath()
    if check:
        text = open('pom.xml', encoding='utf-8').read()
        listed = set(re.findall(r'<exclude>([^<]+)</exclude>', text))
        files = {s for s in sources if not (s.startswith('src/main/java/') and s[len('src/main/java/'):] in listed)}
        errors = compile_errors(files, cp)
        print(errors or 'all files outside the list compile')
        sys.exit(1 if ERROR.search(errors) else 0)
    files = set(sources)
    while True:
        errors = compile_errors(files, cp)
        bad = {os.path.normpath(p) for p in ERROR.findall(errors)}
        if not bad:
            break
        own = {p for p in bad if p not in first}
        if own:
            print(errors)
            sys.exit(f'files outside the first commit fail to compile: {sorted(own)}')
        files -= bad
        print(f'{len(bad)} files dropped, {len(files)} left', file=sys.stderr)
    excluded = sorted(p[len('src/main/java/'):] for p in sources - files if p in first)
    text = open('pom.xml', encoding='utf-8').read()
    body = ''.join(f'                        <exclude>{p}</exclude>\n' for p in excluded)
    text = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2),
                  text, flags=re.S)
    open('pom.xml', 'w', encoding='utf-8').write(text)
    print(f'{len(excluded)} first-commit files excluded, {len(first) - len(excluded)} compile')


if __name__ == '__main__':
    main()
