#!/usr/bin/env python3
"""Recomputes the build's list of first-commit files that don't compile yet (the <excludes> of pom.xml).

Run from the project root after `mvn generate-sources` (it needs target/classes and the class path):
    python3 build/excludes.py          # rewrite the list in pom.xml
    python3 build/excludes.py --check  # print the errors of files outside the list, change nothing
    python3 build/excludes.py --dry-run [FILE ...]  # change nothing; say whether each FILE compiles, and why not
It compiles every source with javac, drops each file that has an error, and repeats until the rest compiles.
A file that is not of the first commit (stubs/, new classes) that fails is printed as a warning: it must be mended.
The build folder is $BUILD_DIR (default target).
"""
import os
import re
import subprocess
import sys
import tempfile

BUILD = os.environ.get('BUILD_DIR', 'target')
ROOTS = ['src/main/java', 'stubs/java', 'stubs/server/java', BUILD + '/generated-sources/r']
ERROR = re.compile(r'^(\S+\.java):\d+: error:', re.M)


def first_commit_files():
    root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True,
                          check=True).stdout.split()[-1]
    out = subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], capture_output=True,
                         text=True, check=True).stdout.split()
    return {p for p in out if p.endswith('.java')}


def classpath():
    cp_file = BUILD + '/classpath.txt'
    subprocess.run(['mvn', '-q', '-B', f'-Dbuild.dir={os.path.abspath(BUILD)}', 'dependency:build-classpath',
                    '-Dmdep.includeScope=compile', f'-Dmdep.outputFile={os.path.abspath(cp_file)}'], check=True)
    return BUILD + '/classes:' + open(cp_file).read().strip()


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
    args = sys.argv[1:]
    check, dry = '--check' in args, '--dry-run' in args
    wanted = {os.path.normpath(a) for a in args if not a.startswith('--')}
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
    why = {}
    while True:
        errors = compile_errors(files, cp)
        bad = {os.path.normpath(p) for p in ERROR.findall(errors)}
        if not bad:
            break
        for block in re.split(r'\n(?=\S+\.java:\d+: error:)', errors):
            m = ERROR.match(block)
            if m:
                why.setdefault(os.path.normpath(m.group(1)), []).append(block)
        files -= bad
        print(f'{len(bad)} files dropped, {len(files)} left', file=sys.stderr)
    for p in sorted(wanted):
        print(f'== {p}: ' + ('compiles' if p in files else 'does not compile'))
        if p not in files:
            print('\n'.join(why.get(p, ['(only errors of files it needs)'])[:30]))
    own = sorted(p for p in sources - files if p not in first and not p.startswith(BUILD))
    if own:
        print('WARNING: files that are not of the first commit fail to compile (listed too, until mended):')
        for p in own:
            print('   ', p)
            print('\n'.join(why.get(p, ['    (only errors of files it needs)'])[:10]))
    excluded = sorted(p[len('src/main/java/'):] for p in sources - files if p in first)
    print(f'{len(excluded)} first-commit files excluded, {len(first) - len(excluded)} compile')
    if dry:
        return
    excluded += sorted(p for p in own)
    text = open('pom.xml', encoding='utf-8').read()
    body = ''.join(f'                        <exclude>{p}</exclude>\n' for p in excluded)
    text = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2),
                  text, flags=re.S)
    open('pom.xml', 'w', encoding='utf-8').write(text)


if __name__ == '__main__':
    main()
