#!/usr/bin/env python3
"""Android part of the build, run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar (and
   libs/*.jar) into target/classes, its res/ into a copy that Debian's aapt v1 accepts.
2. Runs aapt on src/main/AndroidManifest.xml and src/main/res with every AAR's res/ as an overlay:
   R.java for the plug-in's package, com.yy.dreamer and each AAR's package goes to
   target/generated-sources/r, and the resource package that Robolectric reads to target/res.ap_.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
UNPACKED = os.path.join(TARGET, "aar-unpacked")
CLASSES = os.path.join(TARGET, "classes")
R_OUT = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_EXTRA_PACKAGES = ["com.yy.dreamer", "com.yy.peiwan"]


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)

    def fix_styleable(match):
        seen = set()
        out = []
        for line in match.group(0).split("\n"):
            m = re.search(r'<attr\b[^>]*name="(android:[^"]+)"', line)
            if m:
                if m.group(1) in seen:
                    continue
                seen.add(m.group(1))
                line = re.sub(r'\s+format="[^"]*"', "", line)
            out.append(line)
        return "\n".join(out)

    return re.sub(r"<declare-styleable.*?</declare-styleable>", fix_styleable, text, flags=re.S)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(UNPACKED, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    libs = os.path.join(dest, "libs")
    jars = [os.path.join(dest, "classes.jar")]
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    # The .kotlin_module files let Kotlin see the top-level functions (viewModelScope...).
                    if (member.endswith(".class") and not member.startswith("META-INF/")) \
                            or member.endswith(".kotlin_module"):
                        z.extract(member, CLASSES)
                    elif member.startswith("META-INF/") and member.endswith(".kotlin_module"):
                        # Kotlin finds an AAR's top-level functions (lifecycleScope...) through it
                        z.extract(member, CLASSES)
    res = os.path.join(dest, "res")
    if os.path.isdir(res):
        for root, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                path = os.path.join(root, f)
                with open(path, encoding="utf-8") as fh:
                    text = fh.read()
                folder = os.path.basename(root)
                if folder.startswith("values"):
                    new = fix_values(text)
                else:
                    new = text.replace('"@id/', '"@+id/')
                if new != text:
                    with open(path, "w", encoding="utf-8") as fh:
                        fh.write(new)
    package = None
    manifest = os.path.join(dest, "AndroidManifest.xml")
    if os.path.exists(manifest):
        with open(manifest, encoding="utf-8") as fh:
            m = re.search(r'package="([^"]+)"', fh.read())
            package = m.group(1) if m else None
    return dest, package


def main():
    os.makedirs(CLASSES, exist_ok=True)
    shutil.rmtree(UNPACKED, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        if not aar.endswith(".aar"):
            continue
        dest, package = unpack(os.path.join(AARS, aar))
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            res_dirs.append(os.path.join(dest, "res"))
        if package and package not in packages:
            packages.append(package)
    shutil.rmtree(R_OUT, ignore_errors=True)
    os.makedirs(R_OUT, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", R_OUT, "-F", os.path.join(TARGET, "res.ap_"),
            "--extra-packages", ":".join(OWN_EXTRA_PACKAGES + packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)


if __name__ == "__main__":
    main()
