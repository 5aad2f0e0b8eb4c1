#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes, or target/test-classes for test-only ones), and runs Debian's aapt (v1)
# over the app's res/ and the AARs' res/ to make R classes and the resource APK Robolectric loads.
# Usage: build/prepare-android.sh <build directory> <framework-res.apk>
set -euo pipefail
T=${1:-target}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
U=$T/aar-unpacked
GEN=$T/generated-sources/aapt
# R classes committed with the sources: aapt must not make a second copy of them
COMMITTED="androidx.cardview androidx.credentials.play.services.auth com.google.android.play.corecommon"

rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" $T/classes $T/test-classes

unpack_classes() { # aar dir, destination
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF to leave out
        fi
    done
    return 0
}

RES_ARGS=()
EXTRA=()
for aar in $T/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    d=$U/$name
    unzip -q -o "$aar" -d "$d"
    unpack_classes "$d" $T/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 text fixes
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        RES_ARGS+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        case " $COMMITTED " in *" $pkg "*) ;; *) EXTRA+=("$pkg") ;; esac
    fi
done

for aar in $T/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$T/aars/main/$name.aar" ] && continue
    d=$U/test-$name
    unzip -q -o "$aar" -d "$d"
    unpack_classes "$d" $T/test-classes
done

EXTRA_PKGS=$(IFS=:; echo "${EXTRA[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" \
    -J "$GEN" -F $T/resources.ap_ \
    --extra-packages "$EXTRA_PKGS"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T/resources.ap_)
android_custom_package=zenlenia.com.spikestats
EOF
