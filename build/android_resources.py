#!/usr/bin/env python3
"""Links the app's resources with those of its AARs, as the Android build would, with Debian's aapt2.

Run by Maven (generate-sources) from the project root, after the AARs were copied to target/aar:
- puts each AAR's classes.jar on the classpath (unpacked into target/classes);
- compiles each AAR's res/ (patched where this aapt2 can't read it) and src/main/res;
- links them against the framework with the ids of src/main/java/abs/ga/R.java (--stable-ids),
  writing the libraries' R classes to target/generated-sources/aapt and target/android/resources.apk;
- writes the test_config.properties that Robolectric reads.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TARGET = os.path.abspath('target')
WORK = os.path.join(TARGET, 'android')
GEN = os.path.join(TARGET, 'generated-sources', 'aapt')
CLASSES = os.path.join(TARGET, 'classes')
MANIFEST = os.path.abspath('src/main/AndroidManifest.xml')
NEW_QUALIFIER = re.compile(r'-v(\d+)$')


def patch_res(res):
    """Makes a library's res/ readable by this aapt2 (see BUILD-NOTES.md)."""
    for d in os.listdir(res):
        m = NEW_QUALIFIER.search(d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    macro_re = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>', re.S)
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        for name, value in macro_re.findall(text):
            macros[name] = value.strip()
        new = macro_re.sub('', text)
        new = new.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)
    if macros:
        ref = re.compile(r'@macro/([A-Za-z0-9_.]+)')
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            text = open(path, encoding='utf-8').read()
            new = ref.sub(lambda m: macros[m.group(1)], text)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def compile_res(res, out):
    subprocess.run(['aapt2', 'compile', '--dir', res, '-o', out], check=True)


def stable_ids(path):
    """abs.ga:type/name = 0x7f... for each resource of the given R.java."""
    lines = []
    kind = None
    for line in open('src/main/java/abs/ga/R.java', encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'int (\w+) = (0x[0-9a-f]+);', line)
        if m and kind != 'styleable':
            name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
            lines.append('abs.ga:%s/%s = %s' % (kind, name, m.group(2)))
    open(path, 'w').write('\n'.join(lines) + '\n')


def main():
    os.makedirs(os.path.join(WORK, 'compiled'), exist_ok=True)
    os.makedirs(os.path.join(WORK, 'assets'), exist_ok=True)
    os.makedirs(CLASSES, exist_ok=True)
    packages = []
    zips = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(WORK, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.isfile(os.path.join(out, 'classes.jar')):
                with zipfile.ZipFile(os.path.join(out, 'classes.jar')) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith('META-INF/')])
            if os.path.isdir(os.path.join(out, 'res')):
                patch_res(os.path.join(out, 'res'))
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            compiled = os.path.join(WORK, 'compiled', name + '.zip')
            if not os.path.isfile(compiled):
                compile_res(res, compiled)
            zips.append(compiled)
            packages.append(package)
    app = os.path.join(WORK, 'compiled', 'app.zip')
    compile_res('src/main/res', app)
    zips.append(app)
    ids = os.path.join(WORK, 'stable-ids.txt')
    stable_ids(ids)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    apk = os.path.join(WORK, 'resources.apk')
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', MANIFEST, '--auto-add-overlay',
           '--java', GEN, '--extra-packages', ':'.join(sorted(set(packages))),
           '--stable-ids', ids, '-o', apk]
    for z in zips:
        cmd += ['-R', z]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(GEN, 'abs', 'ga', 'R.java'))  # the given R.java stays
    config = os.path.join(CLASSES, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_assets=%s\n' % os.path.join(WORK, 'assets'))
        f.write('android_custom_package=abs.ga\n')


if __name__ == '__main__':
    main()
