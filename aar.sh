#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (androidx.test's into target/test-classes) and links the app's resources with theirs by aapt,
# which writes R for the app and for every library.
set -e
cd "$(dirname "$0")"
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
ZASOBY=""
PAKIETY=""
for plik in target/aars/*.aar; do
    nazwa=$(basename "$plik" .aar)
    mkdir -p "target/aar/$nazwa"
    unzip -qo "$plik" -d "target/aar/$nazwa"
    case "$nazwa" in
        androidx.test.*) cel=target/test-classes ;;
        *) cel=target/classes
            [ -d "target/aar/$nazwa/res" ] && ZASOBY="$ZASOBY -S target/aar/$nazwa/res"
            pakiet=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$nazwa/AndroidManifest.xml" | head -1)
            PAKIETY="$PAKIETY${PAKIETY:+:}$pakiet" ;;
    esac
    [ -f "target/aar/$nazwa/classes.jar" ] && unzip -qo "target/aar/$nazwa/classes.jar" -d "$cel"
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S src/main/res $ZASOBY \
    --extra-packages "$PAKIETY" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
