#!/bin/sh
# Builds the program and starts it from the repository root: sh run.sh [file.trc]
cd "$(dirname "$0")" || exit 1
mvn -q compile || exit 1
exec java --add-exports java.desktop/sun.awt=ALL-UNNAMED -Djava.library.path=/usr/lib/jni \
    -cp target/classes:/usr/share/java/j3dcore.jar:/usr/share/java/j3dutils.jar:/usr/share/java/vecmath.jar \
    lorraNor.BuildingResearchFrame "$@"
